/*
 * Fetches a user profile: it refreshes the OAuth token, builds headers and a request from
 * vmUserId, calls manageUserRepo, and posts a successful result, tagged with trustLevel and
 * origin, to mfaGetUserLiveData.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.cable.manageuser.GetUserHolder
import com.jalvador.converged.model.cable.manageuser.GetUserRequestOrigin
import com.jalvador.converged.util.changeAccessTokenVariantCheck
import com.jalvador.converged.util.populateGetUserRequest
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.launch

internal suspend fun MainActivityViewModel.loadUser(
    urlMap: Map<String, String>,
    vmUserId: String,
    trustLevel: String,
    origin: GetUserRequestOrigin
) {
    // Without a getUser entry in urlMap, the function returns before any token refresh or network
    // call.
    val userApiUrl = urlMap["getUser"] ?: return
    val oAuthToken = authRepo.refreshOAuthToken().data?.also { token ->
        token.changeAccessTokenVariantCheck()
    }
    val headers = ApiRequestHeaders.transactionDashboardHeaders(oAuthToken?.access_token!!)
    val getUserReq = populateGetUserRequest(vmUserId)
    val getUserResponse = manageUserRepo.getUser(
        userApiUrl,
        headers,
        getUserReq
    )
    // A failed response posts nothing, so observers only hear about successes.
    if (getUserResponse.isSuccessful) {
        uiScope.launch {
            mfaGetUserLiveData.setValue(
                GetUserHolder(
                    getUserResponse.data?.body?.getUserResponse,
                    trustLevel,
                    origin
                )
            )
        }
    }
}
