/*
 * Logs, then sets the dashboard and bill data to a loading state for observers.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.Resource
import logging.Logger

/**
 * Begin the load.
 */
internal suspend fun MainActivityViewModel.startDashboardLoading() {

        Logger.log("Inside launch")
        dashboardAndBillData.setValue(Resource.loading())
    }
