/*
 * Saves a customer-balance response to a DashboardCache passed in directly, so unlike the other
 * cache updates it needs no view model.
 */
package com.jalvador.converged.ui.bills.mobile

import app.converged.api.DashboardCache
import com.jalvador.converged.model.mobile.customerbalance.CustomerBalanceResponse

class CustomerBalanceCacheUpdate(
    private val apiCacheRepo: DashboardCache,
    private val customerBalance: CustomerBalanceResponse
) {

    suspend fun run() {
        apiCacheRepo.setCustomerBalance(customerBalance)
    }
}
