/*
 * Performs the roaming profile request: for eCare logins it first obtains a default OAuth token
 * for a Bearer Authorization header, then fetches the profile and hands the result, with the token
 * resource, to uiScope for handling.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.dev.virginmobile.data.enumtype.MARoaming
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Fetches an OAuth token when the user is logged in through eCare, requests the roaming
 * profile and hands the result to the UI scope.
 */
internal suspend fun SpendControlsViewModel.subscriberRoamingProfileFetch(
    ecareLogin: Ref.BooleanRef,
    headers: MutableMap<String, String>,
    bodyMap: Map<String, String>,
    url: String,
    action: MARoaming,
    urlMap: Map<String, String>,
    balanceHolder: BalanceHolder,
) {
    var token: Resource<OAuthToken>? = null
    if (ecareLogin.element) {
        val tokenResource = authRepo.getDefaultOAuthToken()
        token = tokenResource
        val accessToken = tokenResource.data?.access_token
        if (accessToken != null) {
            // This writes into the caller's mutable map, so the header stays there after the call.
            headers["Authorization"] = "Bearer $accessToken"
        } else tokenResource.errorResponse?.let {
            uiScope.launch {
                subscriberRoamingErrorBlock(it)
            }
        }
    }

    val result = roamingRepo.fetchRoamingProfile(headers, bodyMap, url)
    uiScope.launch {
        getSubscriberRoamingProfileResult(result, action, ecareLogin, urlMap, token, balanceHolder)
    }
}
