/*
 * Fetches the cable dashboard and publishes the outcome as a Resource in dashboardAndBillData,
 * carrying over any bill already held there. The network request runs in the calling coroutine,
 * while state changes are launched on uiScope. A first 401 sets the shared cableDashboardRetry
 * flag and hands off to handleCable401 with a callback into handleDashboardUrlMap. A second 401 in
 * a row clears the flag and reports the error.
 */
package com.jalvador.converged.ui.mainactivity

import app.api.headers.ApiRequestHeaders
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.login.OAuthToken
import kotlinx.coroutines.launch
import logging.Logger

internal suspend fun MainActivityViewModel.getDashboardFlow(oAuthToken: OAuthToken?, isMfa: Boolean, dashboardUrl: String?, convId: String?, urlMap: Map<String, String>) {
    var token = oAuthToken
    if (token == null) {
        // A token is refreshed only when none is passed in; a refresh without data leaves token
        // null, which the next check turns into a generic cable error.
        token = authRepo.refreshOAuthToken(isMfa).data
    }
    if (token == null || dashboardUrl == null || convId == null) {
        Logger.error("Missing parameters")
        dashboardAndBillData.value =
            Resource.error(ErrorResponse(ErrorCode.GENERIC), Resource.Type.CABLE)
        return
    }
    // Read before anything is launched, so the bill in the current state is carried into the new
    // result.
    val bill = dashboardAndBillData.value?.data?.billResponse

    Logger.debug("Preparing launch")
    uiScope.launch { startDashboardLoading() }

    // The access token is forced non-null here, so a token without one throws.
    val headers = ApiRequestHeaders.dashboardDataHeaders(token.access_token!!, convId)
    val dashboard = cableUserRepo.getDashboard(dashboardUrl, headers)
    val dashboardAndBill = DashboardAndBill()
    dashboardAndBill.billResponse = bill
    if (dashboard.isSuccessful) {
        // Success clears the flag, so a later 401 gets its own handoff.
        cableDashboardRetry = false
        dashboardAndBill.dashboard = dashboard.body()
        uiScope.launch {
            // The cache is written before the success value is published, in the same coroutine.
            apiCacheRepo.setDashboardAndBill(dashboardAndBill)
            dashboardAndBillData.value = Resource.success(dashboardAndBill)
        }
    } else {
        when (dashboard.errorCode()) {
            ErrorCode.HTTP401 -> {
                if (cableDashboardRetry.not()) {
                    // Set before the handoff, so another 401 on this path goes to the else branch
                    // instead of looping.
                    cableDashboardRetry = true
                    handleCable401(urlMap, token) { handleDashboardUrlMap(it, token, isMfa) }
                } else {
                    cableDashboardRetry = false
                    uiScope.launch { updateDashboardCable401Error(dashboard) }
                }
            }
            ErrorCode.NO_INTERNET -> {
                // For this code and the two that follow, nothing is published when the response
                // has no errorResponse.
                dashboard.errorResponse?.let {
                    uiScope.launch {
                        updateDashboardError(it)
                    }
                }
            }
            ErrorCode.HTTP504 -> {
                dashboard.errorResponse?.let {
                    uiScope.launch {
                        dashboardAndBillData.value = Resource.error(it)
                    }
                }
            }
            ErrorCode.HTTP404 -> {
                dashboard.errorResponse?.let {
                    uiScope.launch {
                        updateDashboardError(it)
                    }
                }
            }
            ErrorCode.HTTP500 -> {
                dashboard.errorResponse?.let {
                    uiScope.launch {
                        updateDashboardError(it)
                    }
                }
            }
            else -> {
                uiScope.launch {
                    // With no error body, this falls back to a generic cable error.
                    dashboard.errorResponse?.let {
                        dashboardAndBillData.value = Resource.error(it)
                    } ?: run {
                        dashboardAndBillData.value =
                            Resource.error(ErrorResponse(ErrorCode.GENERIC), Resource.Type.CABLE)
                    }
                }
            }
        }
    }
}
