package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource

/**
 * Update the UI with the given error.
 */
internal suspend fun MainActivityViewModel.updateDashboardError(errorResponse: ErrorResponse) {
        // No Resource type is given, unlike the cable 401 update.
        dashboardAndBillData.setValue(Resource.error(errorResponse))
    }
