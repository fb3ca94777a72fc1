/*
 * Marks the cable dashboard data as a 401 error and forwards the original dashboard response to
 * the shared error stream, so both the dashboard view and global error handling see it.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.user.Dashboard
import com.jalvador.converged.ui.ErrorLiveData

/**
 * Update the UI with an HTTP 401 cable error and report the dashboard response.
 */
internal suspend fun MainActivityViewModel.updateDashboardCable401Error(dashboard: Resource<Dashboard>) {
        dashboardAndBillData.setValue(
            Resource.error(
                ErrorResponse(
                    ErrorCode.HTTP401
                ), Resource.Type.CABLE
            )
        )
        ErrorLiveData.setError(dashboard)
    }
