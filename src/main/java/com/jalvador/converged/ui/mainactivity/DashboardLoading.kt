package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import logging.Logger2

/**
 * Begin the load.
 */
internal suspend fun MainActivityViewModel.startDashboardLoading() {

        Logger2.log("Inside launch")
        // Observers see the loading state before any dashboard data arrives.
        dashboardAndBillData.setValue(Resource.loading())
    }
