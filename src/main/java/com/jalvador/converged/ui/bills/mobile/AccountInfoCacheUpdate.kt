/*
 * Stores a fetched account-info response in the view model's cache repository when run is called.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.model.mobile.bills.GetAccountInfoResponse

class AccountInfoCacheUpdate(
    private val viewModel: MobileBillsViewModel,
    private val response: GetAccountInfoResponse
) {

    suspend fun run() {
        viewModel.apiCacheRepo.setAccountInfo(response)
    }
}
