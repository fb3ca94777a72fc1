/*
 * Loads dashboard-and-bill data after resolving a token and checking the required inputs.
 * Unexpired cached data is emitted as success on the UI scope. Otherwise a DashboardAndBillLoader
 * is started on the IO scope.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.login.OAuthToken
import kotlinx.coroutines.launch
import logging.Logger

suspend fun MainActivityViewModel.loadDashboardAndBill(
    oAuthToken: OAuthToken?,
    dashboardUrl: String?,
    viewBillUrl: String?,
    serviceUrl: String?,
    convId: String?,
    isSubUser: Boolean,
    urlMap: Map<String, String>
) {
    // Without a passed token, refreshOAuthToken is tried; null data then fails the check below.
    val token = oAuthToken ?: authRepo.refreshOAuthToken().data

    if (token == null || dashboardUrl == null || viewBillUrl == null || serviceUrl == null || convId == null) {
        Logger.log("Missing parameters")
        // A missing input sets a generic CABLE error directly rather than through uiScope, and
        // stops.
        dashboardAndBillData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC), Resource.Type.CABLE)
        return
    }

    uiScope.launch {
        emitLoading()
    }

    val cachedData: DashboardAndBill? = apiCacheRepo.getDashboardAndBill().value
    // The non-null check here is what makes the !! below hold.
    val isCacheValid = cachedData != null && !apiCacheRepo.getDashboardAndBill().hasExpired()
    if (isCacheValid) {
        uiScope.launch { emitSuccess(cachedData!!) }
        return
    }

    uiScope.launch {
        emitLoading()
    }

    // fetch data
    ioScope.launch {
        // The loader gets this view model and runs detached, so this function returns before
        // loading finishes.
        DashboardAndBillLoader(
            this@loadDashboardAndBill,
            token,
            dashboardUrl,
            convId,
            isSubUser,
            viewBillUrl,
            urlMap
        ).load()
    }
}
