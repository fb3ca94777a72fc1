/*
 * Applies a roaming profile update result: the set status is always recorded first, a success with
 * data emits ToggleRoaming, and other failures emit ToggleRoamingError when an errorResponse
 * exists. An eCare 401 instead goes to handleMobile401 with a callback that repeats the update,
 * and the view model's setRoamingApiRetry flag allows one such attempt before the error goes to
 * ErrorLiveData.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.model.mobile.roaming.RoamingProfileModel
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.dev.virginmobile.data.enumtype.MARoaming
import kotlin.jvm.internal.Ref

/**
 * Coroutine block executed on the UI scope to handle the result of the roaming profile update.
 * A 401 for an eCare login is retried once after refreshing the token.
 */
internal suspend fun SpendControlsViewModel.setSubscriberRoamingProfileResult(
    response: Resource<RoamingProfileModel>,
    ecareLogin: Ref.BooleanRef,
    urlMap: Map<String, String>,
    persistedToken: Resource<OAuthToken>?,
    balanceHolder: BalanceHolder,
    action: MARoaming
) {
    updateRoamingSetStatus(response.status)
    if (response.isSuccessful) {
        // A successful response with null data leaves the UI state unchanged.
        if (response.data != null) {
            _uiState.value = SpendControlsUiState.ToggleRoaming(DataEvent(response.data))
        }
    } else {
        if (response.errorCode() == ErrorCode.HTTP401) {
            if (ecareLogin.element) {
                // Example: the first 401 sets the flag and retries; if the retry also returns 401,
                // the flag is cleared and the error is published, so a later update may retry
                // again.
                if (!setRoamingApiRetry) {
                    setRoamingApiRetry = true
                    handleMobile401(urlMap, persistedToken?.data, SetSubscriberRoamingProfileCallback(this@setSubscriberRoamingProfileResult, balanceHolder, action))
                } else {
                    setRoamingApiRetry = false
                    ErrorLiveData.setError(response)
                }
            } else if (response.errorResponse != null) {
                _uiState.value = SpendControlsUiState.ToggleRoamingError(DataEvent(response.errorResponse))
            }
        } else {
            if (response.errorResponse != null) {
                _uiState.value = SpendControlsUiState.ToggleRoamingError(DataEvent(response.errorResponse))
            }
        }
    }
}
