/*
 * Caches an amended dashboard-and-bill object through the view model and publishes it as a success
 * resource.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill

/**
 * Amended dashboard and bill cache save handler.
 */
internal class AmendedDashboardCacheSave(
    private val viewModel: MainActivityViewModel,
    private val amendedDashboardAndBill: DashboardAndBill
) {
    operator fun invoke() {
        // The cache is written before the value is published, so anything reacting to the new
        // value can already read it from the cache.
        viewModel.apiCacheRepo.setDashboardAndBill(amendedDashboardAndBill)
        viewModel.dashboardAndBillData.value = Resource.success(amendedDashboardAndBill)
    }
}
