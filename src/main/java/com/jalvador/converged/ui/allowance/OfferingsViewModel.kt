/*
 * Loads mobile offerings and a remote-config promotion flag and publishes both through LiveData.
 * getOfferings picks the number from the stored eCare MSISDN first, then from the passed
 * MobileAuthData. It answers from DashboardCache when the cached number matches and the entry is
 * not expired. Otherwise it calls OfferingsApi on the IO scope, adding a bearer token for eCare,
 * and publishes the result on the main scope. An eCare 401 triggers one token refresh and a full
 * retry, guarded by apiRetry. Both private scopes are cancelled in onCleared.
 */
package com.jalvador.converged.ui.allowance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.MAAllowanceType
import com.jalvador.converged.model.mobile.balance.MATariffType
import com.jalvador.converged.model.mobile.offerings.OfferingsRequest
import com.jalvador.converged.model.mobile.offerings.OfferingsResponse
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import dispatcher.CoroutineDispatchers
import dispatcher.DefaultDispatcherProvider
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.converged.api.DashboardCache
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import app.converged.api.OfferingsApi
import app.converged.api.RemoteConfigRepository

class OfferingsViewModel(private val offeringsRepo: OfferingsApi, val apiCacheRepo: DashboardCache, val sharedPreferences: IPreferenceUtils, val authRepo: OAuthTokenService, private val configRepository: RemoteConfigRepository, private val deviceRepo: DeviceRegistrar, private val dispatchers: CoroutineDispatchers = DefaultDispatcherProvider()) : ViewModel() {

    /**
     * Set to true before the single refresh-and-retry after an eCare 401, and reset on success or
     * on a second 401, so consecutive 401s never loop more than once.
     */
    private var apiRetry = false
    /**
     * These two scopes are cancelled in onCleared, which stops any launched work when the
     * ViewModel is cleared.
     */
    private val uiScope = CoroutineScope(dispatchers.main())
    private val ioScope = CoroutineScope(dispatchers.io())
    private val _state = MutableLiveData<AllowanceUiState>()
    /**
     * Read from preferences on every access; a non-null value marks an eCare login and takes
     * priority over MobileAuthData.
     */
    private val mobileOAuthMsisdn: String?
        get() = sharedPreferences.getString("ECARE_OAUTH_MSISDN")
    val isECare: Boolean
        get() = mobileOAuthMsisdn != null
    val state: LiveData<AllowanceUiState>
        get() = _state

    var offeringsData = MutableLiveData<Resource<OfferingsResponse>>()

    /**
     *     - check if InterApp flag is enabled
     *     - This State indicates if the app promotion is to be shown
     */
    fun getAppPromotionVisibility() {
        ioScope.launch { configRepository.getFlags(listOf("interapp_dataallowance_connect"), object : RemoteConfigHelper.OnCompleteCallback<Map<String, Boolean>> {
            override fun onComplete(value: Map<String, Boolean>) {
                // The callback thread is not fixed, so the state is set from uiScope because
                // LiveData.value must be assigned on the main thread; a missing flag key yields
                // false.
                uiScope.launch {
                    _state.value = AllowanceUiState.AppPromotionVisibility(DataEvent(value["interapp_dataallowance_connect"] ?: false))
                }
            }
        }) }
    }

    /**
     *     @param urlMap is a mapping of url string to string key
     *     @param tariffType (optional) - default value is Unknown
     *     @param offeringType (optional) - default value is Data
     *     - this method computes header and request object based on - if mobileOAuthMsisdn is null/Not-null
     */
    fun getOfferings(urlMap: Map<String, String>, tariffType: MATariffType = MATariffType.Unknown, offeringType: MAAllowanceType = MAAllowanceType.Data, mobileAuthData: MobileAuthData?) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val oAuthMsisdn = mobileOAuthMsisdn
        var ecareLogin = false
        // Used only for the cache match, for example a stored eCare number wins even when
        // mobileAuthData carries another.
        val msisdn: String? = oAuthMsisdn ?: run { mobileAuthData?.msisdn }
        // eCare builds the request from the stored number in both positions; otherwise the auth
        // data supplies origin, number, IP and the same token for otoken and token; with neither,
        // the request is null.
        val offeringsRequest = when {
            oAuthMsisdn != null -> {
                ecareLogin = true
                OfferingsRequest(oAuthMsisdn, oAuthMsisdn, tariffType = tariffType.type, offeringType = offeringType.type)
            }
            mobileAuthData != null -> mobileAuthData.run { OfferingsRequest(origin = origin, msisdn = msisdn, clientIP = clientIP, otoken = token, token = token, tariffType = tariffType.type, offeringType = offeringType.type) }
            else -> null
        }
        // Assigned synchronously, so getOfferings must be called on the main thread.
        offeringsData.value = Resource.loading()
        val respData = apiCacheRepo.getOfferings().value
        when {
            // Cached offerings fetched for another number, or expired ones, fall through to a
            // network call.
            respData != null && respData.msisdn == msisdn && !apiCacheRepo.getOfferings().isExpired() -> {
                offeringsData.value = Resource.success(respData)
            }
            offeringsRequest != null -> {
                ioScope.launch {
                    val persistedToken = if (ecareLogin) {
                        authRepo.getDefaultOAuthToken()
                    } else null
                    // Only eCare fetches a persisted token; this block runs on the IO scope, hence
                    // postValue for its error.
                    persistedToken?.let { resource ->
                        when (resource.data?.access_token) {
                            null -> {
                                offeringsData.postValue(resource.errorResponse?.let { Resource.error(it) })
                            }
                            else -> {
                                val bearerToken = "Bearer ${resource.data?.access_token}"
                                // The headers map from deviceHeaders is mutated in place, so the
                                // Authorization header rides on the same object passed to
                                // refreshOfferings.
                                headers["Authorization"] = bearerToken
                            }
                        }
                    }
                    // A missing "getOfferings" key becomes an empty URL string through orEmpty.
                    val response = offeringsRepo.refreshOfferings(headers, offeringsRequest, urlMap["getOfferings"].orEmpty())
                    if (response.isSuccessful) {
                        uiScope.launch {
                            apiRetry = false
                            // Cached before publishing, so a repeat call for the same number
                            // within expiry skips the network.
                            apiCacheRepo.setOfferings(response.body()!!)
                            offeringsData.value = response
                        }
                    } else {
                        uiScope.launch {
                            // 401 outcomes: for eCare, the first refreshes the token and retries,
                            // and a second goes to ErrorLiveData. For non-eCare, the 401 response
                            // itself is published. Any other failure publishes a generic
                            // ErrorResponse.
                            if (response.errorCode() == ErrorCode.HTTP401) {
                                if (ecareLogin) {
                                    if (!apiRetry) {
                                        apiRetry = true
                                        // The retry reruns getOfferings with the same arguments
                                        // and ignores the refreshed token it is given, so the new
                                        // call reads the default token again.
                                        handleMobile401(urlMap, persistedToken?.data) { urlMap, _ ->
                                            getOfferings(urlMap, tariffType, offeringType, mobileAuthData)
                                        }
                                    } else {
                                        apiRetry = false
                                        uiScope.launch { ErrorLiveData.setError(response) }
                                    }
                                } else offeringsData.value = response
                            } else offeringsData.value = Resource.error(ErrorResponse())
                        }
                    }
                }
            }
        }
    }

    /**
     *     - handle 401 Unauthorised error
     *
     *     - on mobile401  -> attempt refresh token
     *     - if auth header or refresh url is missing -> report a 401 client error
     */
    private suspend fun handleMobile401(urlMap: Map<String, String>, token: OAuthToken?, runApi: (urlMap: Map<String, String>, OAuthToken?) -> Unit) {
        // Refresh runs only when both authHeaderValue and refreshUrl are present; otherwise a
        // MOBILE-typed 401 error is reported and runApi is not called.
        urlMap.takeIf {
            it["authHeaderValue"] != null &&
                    it["refreshUrl"] != null
        }?.let {
            // This is the refresh_token from the token used in the failed call, and it is null
            // when that token was null.
            val refreshToken = token?.refresh_token
            val resource = authRepo.getOAuthToken(refreshToken)
            runApi(urlMap, resource.data)
        } ?: uiScope.launch { ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.MOBILE)) }
    }

    override fun onCleared() {
        super.onCleared()
        uiScope.cancel()
        ioScope.cancel()
    }
}
