/*
 * Publishes a given error response as an error resource on the view model's dashboard-and-bill
 * data, leaving the cache untouched.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource

/**
 * Error handler for dashboard update.
 */
internal class ErrorDashboardUpdate(
    private val viewModel: MainActivityViewModel,
    private val errorResponse: ErrorResponse
) {
    operator fun invoke() {
        viewModel.dashboardAndBillData.value = Resource.error(errorResponse)
    }
}
