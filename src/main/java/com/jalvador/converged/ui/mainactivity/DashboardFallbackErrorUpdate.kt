package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.user.Dashboard
import kotlin.jvm.internal.Ref

/**
 * Fallback error handler for dashboard update.
 */
private class DashboardFallbackErrorUpdate(
    private val dashboard: Ref.ObjectRef<Resource<Dashboard>>,
    private val viewModel: MainActivityViewModel
) {
    operator fun invoke() {
        // dashboard.element is read when invoke runs, so whatever the shared reference holds at
        // that moment is used.
        dashboard.element.errorResponse?.let {
            viewModel.dashboardAndBillData.value = Resource.error(it)
        } ?: run {
            // With no error response, a generic error tagged CABLE is published instead.
            viewModel.dashboardAndBillData.value = Resource.error(
                ErrorResponse(ErrorCode.GENERIC),
                Resource.Type.CABLE
            )
        }
    }
}
