/*
 * Loads customer details and starts voice-device enrollment for phone second-factor setup,
 * publishing each outcome to LiveData. Each request shows a loading state, then builds headers on
 * the IO scope from the stored OAuth token and the saved GUID. It calls the API or use case there,
 * and hops to the UI scope to post the result. When headers cannot be built, a GENERIC error is
 * posted and no request is sent. Clearing the ViewModel cancels both scopes, so in-flight work
 * never posts.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollVoiceDeviceResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.usecase.StartVoiceEnrollmentUseCase
import com.jalvador.converged.util.IPreferenceUtils

import app.api.headers.ApiRequestHeaders

import io.realm.Realm

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore

class TwoFactorPhoneStartViewModel(
    private val manageUserRepo: ConvergedApi,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val tokenRepo: OAuthSessionStore,
    private val sharedPreferences: IPreferenceUtils,
    private val startVoiceEnrollmentUseCase: StartVoiceEnrollmentUseCase
) : ViewModel() {

    /**
     * These are hand-made scopes, not viewModelScope, so onCleared must cancel them. LiveData
     * values are always set through the UI scope.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)
    /**
     * Holds loading first, then either the repository's Resource or a GENERIC error when no
     * headers exist.
     */
    var customerDetailsLiveData = MutableLiveData<Resource<GetCustomerDetailsResponse>>()
    var enrollVoiceDeviceLiveData = MutableLiveData<Resource<EnrollVoiceDeviceResponse>>()

    /**
     * Cancelling here drops any pending response, so observers never see a result after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        uiScope.cancel()
        ioScope.cancel()
    }

    /**
     * Called inside both IO coroutines. The token is read on every call rather than cached, so the
     * latest stored token is used.
     */
    private fun getCableHeaders(): Map<String, String>? {
        val token = tokenRepo.getToken(false)
        // A token with an access token is copied out of Realm so it can be modified below
        var lZUserId = if (token?.access_token.isNullOrEmpty()) token else Realm.getDefaultInstance().use { it.copyFromRealm(token) }

        if("prod" == "dev") {
            lZUserId?.access_token = "user1"
        } else if("prod" == "stubit") {
            val selectedTestUserMSISDN = JalvaDorApp.instance.selectedTestUserMSISDN
            if(selectedTestUserMSISDN != null) lZUserId?.access_token = "user$selectedTestUserMSISDN"
            else {
                val TMUserID = sharedPreferences.getString("USER_ID")
                if(TMUserID != null) lZUserId?.access_token = "user$TMUserID"
            }
        }

        // Gives no headers when there is no token or its access_token is null; the caller then
        // posts an error.
        val lZUserIdToken = lZUserId?.access_token ?: return null
        // May be null, and is passed on unchanged to the header builder.
        val personId = sharedPreferences.getString("GUID")

        return ApiRequestHeaders.mwmdDashboardHeaders(lZUserIdToken, personId)
    }

    fun getCustomerDetails(
        urlMap: Map<String, String>,
        vmAccountId: String
    ) {
        uiScope.launch { customerDetailsLiveData.value = Resource.loading() }

        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { customerDetailsLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                // Ends only this IO coroutine, so the network call below is skipped.
                return@launch
            }
            val response = manageUserRepo.getCustomerDetails(
                headers,
                urlMap, vmAccountId
            )

            // The response is produced on the IO dispatcher, so it is handed to the UI scope
            // before being set.
            uiScope.launch {customerDetailsLiveData.value = response}
        }
    }

    fun startVoiceEnrollment(
        urlMap: Map<String, String>,
        phoneNumber: String,
        accountId: String,
        applicationId: String,
        userId: String,
        smsPairingMessage: String
    ) {
        // This sets the value directly, unlike getCustomerDetails, so this method must be called
        // on the main thread.
        enrollVoiceDeviceLiveData.value = Resource.loading()

        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollVoiceDeviceLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            // The use case receives the built headers and every caller argument unchanged.
            val response = startVoiceEnrollmentUseCase.startVoiceEnrollment(
                headers,
                urlMap,
                phoneNumber,
                accountId,
                applicationId,
                userId,
                smsPairingMessage
            )

            // The use case result is posted on the UI scope, as in getCustomerDetails.
            uiScope.launch {enrollVoiceDeviceLiveData.value = response}
        }
    }
}
