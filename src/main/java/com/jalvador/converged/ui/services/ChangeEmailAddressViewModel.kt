/*
 * Sends a request to change the login email of the customer whose stored OAuth token matches the
 * saved MSISDN, and publishes the outcome to observers. setLoginEmail gathers headers, query
 * values and the endpoint on the calling thread. It then fetches a default OAuth token and calls
 * the email repository on the IO scope, switching back to the UI scope to post each result. Every
 * outcome, success or error, goes through one LiveData wrapped in DataEvent.
 */
package com.jalvador.converged.ui.services

import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChangeEmailAddressViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    private val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    private val authRepo = dependencyInjector.getAuthenticationRepo()
    private val mobileOAuthTokenDao = dependencyInjector.getMobileOAuthTokenDao()
    private val sharedPreferencesUtils = dependencyInjector.getPreferencesUtils()
    private val profileChangeEmailAddressRepo = dependencyInjector.getProfileChangeEmailAddressRepo()
    private val deviceRepo = dependencyInjector.getDeviceRepository()

    /**
     * Every result of setLoginEmail is posted here, including the early failure when the endpoint
     * is missing, and each one is wrapped in DataEvent.
     */
    private val _setEmailAddressLiveData = MutableLiveData<DataEvent<Resource<Basic>>>()
    val setEmailAddress:LiveData<DataEvent<Resource<Basic>>> = _setEmailAddressLiveData

    /**
     * clientIp defaults to an empty string and is still sent as the clientIP query value.
     */
    fun setLoginEmail( urlMap: Map<String, String>, newEmail:String, clientIp:String = "") {
        val headersMap: MutableMap<String, String> = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val msisdn: String? = sharedPreferencesUtils.getString("ECARE_OAUTH_MSISDN")
        val mobileOauthToken = mobileOAuthTokenDao.findTokenByMsisdn(msisdn=msisdn)
        // custId is null when no token is stored for the MSISDN, but the map still carries the
        // key.
        val queryParamMap: Map<String, String?> = mapOf(
            Pair("custId", mobileOauthToken?.customerID),
            Pair("newEmail",newEmail),
            Pair("clientIP",clientIp)
        )
        trackActionGA("Mobile_Profile_Change_email_confirm")
        // A missing SetLoginEmail entry posts a generic error synchronously and returns before any
        // network work starts.
        val url= urlMap["SetLoginEmail"] ?: return _setEmailAddressLiveData.setValue(
            DataEvent(Resource.error(ErrorResponse(errorCode = ErrorCode.GENERIC)))
        )
        ioScope.launch {
            val oAuthTokenResponse = authRepo.getDefaultOAuthToken()
            // A missing token is reported on the UI scope, but the request is still sent
            oAuthTokenResponse.data?.access_token?.let {
                headersMap["Authorization"] = it
            } ?: uiScope.launch {
                _setEmailAddressLiveData.value =
                    DataEvent(Resource.error(oAuthTokenResponse.errorResponse ?: ErrorResponse(errorCode = ErrorCode.GENERIC)))
            }

            @Suppress("UNCHECKED_CAST")
            val profileParent = profileChangeEmailAddressRepo.fetchBasicByUrl(
                headersMap,
                queryParamMap as Map<String, String>,
                url
            )
            uiScope.launch {
               // A failure without an errorResponse falls back to the GENERIC error code.
               if(profileParent.isSuccessful){
                   _setEmailAddressLiveData.value = DataEvent(profileParent)
               }
               else{
                   val emailLoginResponse: Resource<Basic> = Resource.error(profileParent.errorResponse ?: ErrorResponse(errorCode = ErrorCode.GENERIC))
                   _setEmailAddressLiveData.value = DataEvent(emailLoginResponse)
               }
            }
        }
    }
    fun trackActionGA(event: String){
        AnalyticsTracker.logEvent(event)
    }
}
