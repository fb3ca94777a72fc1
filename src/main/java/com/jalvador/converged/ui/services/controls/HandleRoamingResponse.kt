/*
 * Routes the result of a subscriber roaming-profile request into the spend controls view model's
 * state. The set status is recorded for every response, but a success only updates the switch and
 * posts the profile when the action is Unknown. A 401 during an ecare login triggers one token
 * refresh and re-request, guarded by the shared getRoamingDataApiRetry flag. Other failures post a
 * roaming error.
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

private suspend fun SpendControlsViewModel.handleRoamingResponse(
        response: Resource<RoamingProfileModel>,
        action: MARoaming,
        ecareLogin: Ref.BooleanRef,
        urlMap: Map<String, String>,
        persistedToken: Ref.ObjectRef<Resource<OAuthToken>?>,
        balanceHolder: BalanceHolder) {
    updateRoamingSetStatus(response.status)
    if (response.isSuccessful) {
        if (action == MARoaming.Unknown) {
            displayRoamingError(false)
            response.data?.roamingFlag?.let {
                // Look up the roaming state by its type string, falling back to Unknown
                val retVal = MARoaming.typeMap[it] ?: MARoaming.Unknown
                // Any state other than Enabled, including an unrecognised flag that falls back to
                // Unknown, leaves the switch off.
                setRoamingSwitch(retVal == MARoaming.Enabled)
                _uiState.value = SpendControlsUiState.NetworkRoaming(DataEvent(response.data))
            }
        }
    } else if (response.errorCode() == ErrorCode.HTTP401) {
        if (ecareLogin.element) {
            // The flag permits one refresh. A 401 that arrives while the flag is set clears it and
            // hands the response to ErrorLiveData instead of retrying again.
            if (getRoamingDataApiRetry.not()){
                getRoamingDataApiRetry = true
                handleMobile401(urlMap, persistedToken.element?.data) { map, _ ->
                    getSubscriberRoamingProfile(balanceHolder, map, action)
                }

            } else {
                getRoamingDataApiRetry = false
                ErrorLiveData.setError(response)
            }
        } else {
            displayRoamingError(true)
            response.errorResponse?.let {
                _uiState.value = SpendControlsUiState.RoamingError(DataEvent(it))
            }
        }
    } else {
        displayRoamingError(true)
        response.errorResponse?.let {
            _uiState.value = SpendControlsUiState.RoamingError(DataEvent(it))
        }
    }
}
