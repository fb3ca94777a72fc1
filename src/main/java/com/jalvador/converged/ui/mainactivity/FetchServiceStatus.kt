/*
 * Loads service status for the Status pages using the supplied OAuth token, or a freshly refreshed
 * one, and hands the outcome to the view model's uiScope. A successful response goes to
 * postServiceStatusSuccess and a failed one to handleServiceStatusError. Nothing happens when
 * serviceUrl is null or no token is available.
 */
package com.jalvador.converged.ui.mainactivity

import app.api.headers.ApiRequestHeaders
import com.jalvador.converged.model.cable.home.DashboardAndBill
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import kotlinx.coroutines.launch

/**
 * Fetches service status, which is used on the Status pages.
 */
internal suspend fun fetchServiceStatus(
    oAuthToken: OAuthToken?,
    viewModel: MainActivityViewModel,
    isMfa: Boolean,
    serviceUrl: String?,
    dashboardAndBill: DashboardAndBill?,
    urlMap: Map<String, String>,
) {

    // The token is refreshed only when none was passed in; if the refresh returns no data, token
    // is null and the request is skipped.
    val token = oAuthToken ?: viewModel.authRepo.refreshOAuthToken(isMfa).data

    if (serviceUrl != null) {
        token?.let { oauth ->
            oauth.changeAccessTokenVariantCheck()
            val headers = ApiRequestHeaders.transactionDashboardHeaders(accessToken = oauth.access_token!!)
            val response = viewModel.serviceDataRepo.getServiceStatus(serviceUrl, headers)
            if (response.isSuccessful) {
                // Both outcomes are launched in uiScope rather than handled inline in this suspend
                // call.
                viewModel.uiScope.launch {
                    postServiceStatusSuccess(viewModel, response, dashboardAndBill)
                }
            } else {
                viewModel.uiScope.launch {
                    handleServiceStatusError(
                        response = response,
                        viewModel = viewModel,
                        urlMap = urlMap,
                        token = oauth,
                    )
                }
            }
        }
    }
}
