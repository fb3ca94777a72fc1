/*
 * Caches a dashboard-and-bill object through the view model, then publishes it unchanged as a
 * success resource.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill

/**
 * Dashboard and bill cache save handler.
 */
internal class DashboardCacheSave(
    private val viewModel: MainActivityViewModel,
    private val dashboardAndBill: DashboardAndBill
) {
    operator fun invoke() {
        // The cache is written first, then the observable value.
        viewModel.apiCacheRepo.setDashboardAndBill(dashboardAndBill)
        viewModel.dashboardAndBillData.value = Resource.success(dashboardAndBill)
    }
}
