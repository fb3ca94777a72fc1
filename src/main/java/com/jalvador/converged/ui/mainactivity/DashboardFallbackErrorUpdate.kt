/*
 * Turns a failed dashboard resource into an error on the view model's dashboard-and-bill data.
 * When the resource carries no error response, it falls back to a generic error.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.user.Dashboard

/**
 * Fallback error handler for dashboard update.
 */
internal class DashboardFallbackErrorUpdate(
    private val dashboard: Resource<Dashboard>,
    private val viewModel: MainActivityViewModel
) {
    operator fun invoke() {
        dashboard.errorResponse?.let {
            viewModel.dashboardAndBillData.value = Resource.error(it)
        } ?: run {
            // Only this fallback passes Resource.Type.CABLE; the branch above passes no type.
            viewModel.dashboardAndBillData.value = Resource.error(
                ErrorResponse(ErrorCode.GENERIC),
                Resource.Type.CABLE
            )
        }
    }
}
