/*
 * Applies a successful service-status response: it clears the retry flag, attaches the filtered
 * status to the dashboard, caches the dashboard and publishes it to the Status page.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.cable.service.ServiceStatusResponse

internal fun postServiceStatusSuccess(
    viewModel: MainActivityViewModel,
    response: Resource<ServiceStatusResponse?>,
    dashboardAndBill: DashboardAndBill?,
) {
    // Clearing the flag here gives a later 401 a fresh retry.
    viewModel.serviceRetry = false
    val serviceStatusResponse = response.body()
    // With no dashboard, the response body is discarded and nothing is cached or published.
    if (dashboardAndBill != null) {
        dashboardAndBill.serviceStatusResponse =
            viewModel.filterStatus(
                dashboard = dashboardAndBill.dashboard,
                serviceCard = serviceStatusResponse,
            )
        viewModel.apiCacheRepo.setDashboardAndBill(dashboardAndBill)
        viewModel.statusFragmentDashboardData.value = Resource.success(dashboardAndBill)
    }
}
