package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource

/**
 * Error handler for dashboard update (alternative).
 */
internal class ErrorDashboardUpdateAlt(
    private val viewModel: MainActivityViewModel,
    private val errorResponse: ErrorResponse
) {
    operator fun invoke() {
        // Same effect as ErrorDashboardUpdate: errorResponse is published as an error with no type
        // argument.
        viewModel.dashboardAndBillData.value = Resource.error(errorResponse)
    }
}
