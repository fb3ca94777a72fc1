/*
 * Sends a subscriber name change to a remote endpoint and reports loading, success or failure as
 * one-shot events on a LiveData. setSubscriberName chooses a login mode from a stored msisdn
 * preference and builds the payload and headers on the calling thread. It then posts the request
 * on the IO scope and switches to the UI scope to publish each outcome. Account-level error codes
 * go to the shared ErrorLiveData instead of this screen's LiveData. On a 401 in stored-msisdn
 * mode, the apiRetry flag allows one refresh through handleMobile401, which calls
 * setSubscriberName again.
 */
package com.jalvador.converged.ui.services

import analytics.events.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector
import com.jalvador.converged.util.IPreferenceUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.api.headers.ApiRequestHeaders
import app.converged.api.SetSubscriberNameRepo
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService

/**
 * ViewModel to update the subscriber name
 */
class UpdateNameViewModel(dependencyInjector: DependencyInjector) : ViewModel() {

    internal val uiScope = CoroutineScope(dependencyInjector.getMainScope())
    private val ioScope = CoroutineScope(dependencyInjector.getIoScope())
    internal val authRepo: OAuthTokenService = dependencyInjector.getAuthenticationRepo()
    internal val apiCacheRepo: DashboardCache = dependencyInjector.getCacheApi()
    private val sharedPreferences: IPreferenceUtils = dependencyInjector.getPreferencesUtils()

    internal val setSubscriberNameRepo: SetSubscriberNameRepo = dependencyInjector.getSetSubscriberNameRepo()
    private val deviceRepo: DeviceRegistrar = dependencyInjector.getDeviceRepository()

    /**
     * While true, a further 401 in stored-msisdn mode is reported as an error instead of starting
     * another refresh; it is cleared on success and after that second 401.
     */
    internal var apiRetry = false

    internal val _setSubscriberNameData = MutableLiveData<DataEvent<Resource<Basic>>>()
    var setSubscriberNameData: LiveData<DataEvent<Resource<Basic>>> = _setSubscriberNameData

    fun setSubscriberName(balanceHolder: BalanceHolder?, urlMap: Map<String, String>, mobileAuthData: MobileAuthData?, name: String) {
        val payload: Map<String, String?>?
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val oAuthMsisdn = mobileOAuthMsisdn
        val ecareLogin: Boolean
        // With no stored msisdn the payload comes from mobileAuthData; if that is also null, the
        // let block below is skipped and only the loading event is emitted.
        val nonEcare = oAuthMsisdn == null
        if (nonEcare) {
            ecareLogin = false
            payload = mobileAuthData?.toMap()

        } else {
            ecareLogin = true
            payload = mapOf("msisdn" to oAuthMsisdn)
        }
        trackActionGA("Mobile_Profile_Account_name_confirm")

        _setSubscriberNameData.value = DataEvent(Resource.loading())
        // A missing "SetSubscriberName" key results in an empty url being passed to the
        // repository.
        val url = urlMap.get("SetSubscriberName") ?: ""
        payload?.let {
            val mutablePayload = it.toMutableMap()
            // The login msisdn is kept as origin and msisdn becomes the selected balance's value,
            // e.g. stored "A" with selected balance "B" gives origin=A, msisdn=B; in the other
            // mode the token is moved to otoken in the same way.
            mutablePayload["origin"] = mutablePayload["msisdn"]
            mutablePayload["msisdn"] = balanceHolder?.selectedBalance?.msisdn

            if (!ecareLogin) {
                mutablePayload["otoken"] = mutablePayload["token"]
                mutablePayload["token"] = balanceHolder?.selectedBalance?.token
            }
            mutablePayload["username"] = name
            ioScope.launch {
                var tokenResource: Resource<OAuthToken>? = null
                if (ecareLogin) {
                    tokenResource = authRepo.getDefaultOAuthToken()
                    val token = tokenResource.data?.access_token
                    // The Authorization header is added only when a token is present; otherwise
                    // the token error, or a default HTTP401, is published and the coroutine
                    // returns without posting.
                    if (tokenResource.data != null && token != null) {
                        headers["Authorization"] = "Bearer $token"
                    } else {
                        val errorResponse = tokenResource.errorResponse ?: ErrorResponse(ErrorCode.HTTP401)
                        uiScope.launch {
                            _setSubscriberNameData.value = DataEvent(Resource.error(errorResponse))
                        }
                        return@launch
                    }
                }
                @Suppress("UNCHECKED_CAST")
                val response = setSubscriberNameRepo.postBasicRequest(headers, mutablePayload as Map<String, String>, url)
                if (response.isSuccessful) {
                    uiScope.launch {
                        // On success the cached balance is cleared and the retry flag is reset
                        // before the response is published.
                        apiCacheRepo.getBalance().clear()
                        apiRetry = false
                        _setSubscriberNameData.value = DataEvent(response)
                    }
                } else {
                    uiScope.launch {
                        when (response.errorCode()) {
                            // These codes are routed to the shared ErrorLiveData rather than to
                            // this screen's observers.
                            ErrorCode.EXPIRED,
                            ErrorCode.AUTH_FAIL_NETWORK,
                            ErrorCode.AUTH_FAIL_ID,
                            ErrorCode.SUSPENDED,
                            ErrorCode.ERROR1008 -> ErrorLiveData.setError(response)
                            ErrorCode.HTTP401 -> {
                                if (ecareLogin) {
                                    if (!apiRetry) {
                                        apiRetry = true
                                        // The retry reuses the original arguments with the map
                                        // handed back. The refreshed token it receives is ignored,
                                        // so the repeated call fetches the default token again and
                                        // emits a new loading event.
                                        handleMobile401(urlMap, tokenResource?.data) { retryMap, _ ->
                                            setSubscriberName(balanceHolder, retryMap, mobileAuthData, name)
                                        }
                                    } else {
                                        apiRetry = false
                                        uiScope.launch { ErrorLiveData.setError(response) }
                                    }
                                } else {
                                    // In the mode without a stored msisdn, a 401 is not retried
                                    // and goes straight to this screen's LiveData.
                                    _setSubscriberNameData.value = DataEvent(response)
                                }
                            }
                            else -> _setSubscriberNameData.value = DataEvent(response)
                        }
                    }
                }
            }
        }
    }

    /**
     * A refresh is attempted only when urlMap contains both the "authHeaderValue" and "refreshUrl"
     * keys. It uses the refresh_token of the token from the failed call, which is null if no token
     * was fetched, and the result is passed to runAPi.
     */
    private suspend fun handleMobile401(urlMap: Map<String, String>, oAuthToken: OAuthToken?, runAPi: (urlMap: Map<String, String>, token: OAuthToken?) -> Unit) {
        // refresh token
        if (urlMap["authHeaderValue"] == null || urlMap["refreshUrl"] == null) {
            uiScope.launch {
                // No refresh details available, report the 401 as a mobile error
                ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.MOBILE))
            }
        } else {
            val refreshToken = authRepo.getOAuthToken(oAuthToken?.refresh_token)
            runAPi(urlMap, refreshToken.data)
        }
    }

    fun trackActionGA(event: String) {
        AnalyticsTracker.logEvent(event)
    }

    /**
     * This value is read from preferences on every access, and whether it is null decides the
     * login mode for each call.
     */
    private val mobileOAuthMsisdn: String?
        get() = sharedPreferences.getString("ECARE_OAUTH_MSISDN")

}
