package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill

/**
 * Alternative amended dashboard and bill cache save handler.
 */
internal class AmendedDashboardCacheSaveAlt(
    private val viewModel: MainActivityViewModel,
    private val amendedDashboardAndBill: DashboardAndBill
) {
    operator fun invoke() {
        // Same steps as AmendedDashboardCacheSave: cache first, then publish success with the same
        // amended object.
        viewModel.apiCacheRepo.setDashboardAndBill(amendedDashboardAndBill)
        viewModel.dashboardAndBillData.value = Resource.success(amendedDashboardAndBill)
    }
}
