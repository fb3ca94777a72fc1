/*
 * BuyAddonViewModel sends an add-on purchase request and publishes the outcome through
 * offeringsData. purchaseOfferings builds the request either from the stored eCare MSISDN, which
 * first fetches a default OAuth token, or from the passed MobileAuthData. The network call runs on
 * ioScope, and results are set on uiScope. Some error codes go to the shared ErrorLiveData instead
 * of offeringsData. A 401 on the eCare path goes through handleMobile401, which calls
 * purchaseOfferings again, and apiRetry limits this to one retry.
 */
package com.jalvador.converged.ui.addonconfirm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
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
import app.api.headers.ApiRequestHeaders
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.converged.api.DeviceRegistrar
import app.converged.api.OAuthTokenService
import app.converged.api.OfferingsApi

class BuyAddonViewModel(private val offeringsRepo: OfferingsApi, private val sharedPreferences: IPreferenceUtils, mainDispatcher: CoroutineDispatcher, ioDispatcher: CoroutineDispatcher, val authRepo: OAuthTokenService, private val deviceRepo: DeviceRegistrar) : ViewModel() {

    /**
     * True while a 401 retry is in flight. It is cleared on success and on a second 401.
     */
    var apiRetry = false
    /**
     * Both scopes come from injected dispatchers rather than viewModelScope, so onCleared must
     * cancel them by hand.
     */
    private val uiScope: CoroutineScope = CoroutineScope(mainDispatcher)
    private val ioScope: CoroutineScope = CoroutineScope(ioDispatcher)

    var offeringsData: MutableLiveData<Resource<OfferingsResponse>> = MutableLiveData()

    companion object {
        const val DATA_3GB = "3GB"
    }

    /**
     * Needs both the "authHeaderValue" and "refreshUrl" keys in urlMap. If either is missing, it
     * posts an HTTP401 error of type MOBILE. Otherwise it asks for a token using the given
     * refresh_token (null when token is null) and hands urlMap and the new token data to runAPi.
     */
    private suspend fun handleMobile401(urlMap: Map<String, String>, token: OAuthToken?, runAPi: (Map<String, String>, OAuthToken?) -> Unit) {
        val authHeader = urlMap["authHeaderValue"]
        val refreshUrl = urlMap["refreshUrl"]

        if (authHeader != null && refreshUrl != null) {
            val tokenResponse = authRepo.getOAuthToken(token?.refresh_token)
            runAPi(urlMap, tokenResponse.data)
        } else {
            uiScope.launch { ErrorLiveData.setError(Resource.error(ErrorResponse(ErrorCode.HTTP401), Resource.Type.MOBILE)) }
        }

    }

    fun getMobileOAuthMsisdn(): String? {
        return sharedPreferences.getString("ECARE_OAUTH_MSISDN")
    }

    /**
     * Matches case-insensitively, so "3gb" gives the 3GB name and any other non-null size, such as
     * "5GB", gives the 1GB name. A null size gives null.
     */
    fun getOfferAnalytics(dataSize: String?): String? {
        dataSize?.let {
            return if (it.equals(DATA_3GB, ignoreCase = true)) {
                "Mobile_Data_Allowance_Buy_Data_3GB_Confirm_Popup"
            } else {
                "Mobile_Data_Allowance_Buy_Data_1GB_Confirm_Popup"
            }
        }
        return null
    }

    fun purchaseOfferings(urlMap: Map<String, String>, tariffType: MATariffType = MATariffType.Unknown, offeringType: MAAllowanceType = MAAllowanceType.Data, data: MobileAuthData?, offeringId: String) {
        val headers = ApiRequestHeaders.deviceHeaders(deviceRepo.getDeviceId())
        val mobileOAuthMsisdn = getMobileOAuthMsisdn()
        var sentFromECare = false
        // A missing "PurchaseOfferings" key gives an empty URL instead of failing here.
        val url = urlMap["PurchaseOfferings"].orEmpty()

        // The stored eCare MSISDN takes precedence over data and fills both origin and msisdn.
        // With neither available, request is null and no call is made.
        val request: OfferingsRequest? = if (mobileOAuthMsisdn != null) {
            sentFromECare = true
            OfferingsRequest(origin = mobileOAuthMsisdn, msisdn = mobileOAuthMsisdn, tariffType = tariffType.type, offeringType = offeringType.type, offeringId = offeringId)
        } else if (data == null) {
            null
        } else {
            OfferingsRequest(origin = data.origin, msisdn = data.msisdn, clientIP = data.clientIP, otoken = data.token, token = data.token, tariffType = tariffType.type, offeringType = offeringType.type, offeringId = offeringId)
        }
        // This is set before the null check, so with no MSISDN and no data, loading stays the last
        // value posted.
        offeringsData.value = Resource.loading()
        request?.let {
            ioScope.launch {
                var tokenResponse: Resource<OAuthToken>? = null
                if (sentFromECare) {
                    tokenResponse = authRepo.getDefaultOAuthToken()
                    // Without an access token, the error (or null if there is no errorResponse) is
                    // posted and fetchOfferings is skipped.
                    tokenResponse.data?.access_token?.let { accessToken ->
                        headers["Authorization"] = "Bearer $accessToken"
                    } ?: run {
                        uiScope.launch { offeringsData.value = tokenResponse?.errorResponse?.let { Resource.error(it) } }
                        return@launch
                    }
                }
                val offeringsApiResponse = offeringsRepo.fetchOfferings(headers, it, url)
                // Each outcome is set through uiScope, because LiveData.value is set on the thread
                // behind mainDispatcher.
                if (offeringsApiResponse.isSuccessful) {
                    uiScope.launch {
                        apiRetry = false
                        offeringsData.value = offeringsApiResponse
                    }
                } else {
                    uiScope.launch {
                        when (offeringsApiResponse.errorCode()) {
                            // These codes go only to the app-wide ErrorLiveData, so offeringsData
                            // keeps its loading value.
                            ErrorCode.EXPIRED,
                            ErrorCode.AUTH_FAIL_NETWORK,
                            ErrorCode.AUTH_FAIL_ID,
                            ErrorCode.ERROR1008,
                            ErrorCode.SUSPENDED -> ErrorLiveData.setError(offeringsApiResponse)
                            // Only the eCare path retries. A 401 from a MobileAuthData request is
                            // delivered to offeringsData like other errors.
                            ErrorCode.HTTP401 -> {
                                if (sentFromECare) {
                                    // Refresh the token and retry the purchase once
                                    if (!apiRetry) {
                                        apiRetry = true

                                        val token = tokenResponse?.data

                                        // The retry re-enters purchaseOfferings with the same
                                        // arguments. The lambda ignores the refreshed token, and
                                        // the eCare branch fetches a new default token itself.
                                        handleMobile401(urlMap, token) { map, _ -> purchaseOfferings(map, tariffType, offeringType, data, offeringId) }
                                    } else {
                                        // Resetting here lets a later purchase get its own single
                                        // retry.
                                        apiRetry = false
                                        uiScope.launch { ErrorLiveData.setError(offeringsApiResponse) }
                                    }
                                } else {
                                    offeringsData.value = offeringsApiResponse
                                }
                            }
                            else -> offeringsData.value = offeringsApiResponse

                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels both custom scopes, so pending fetches and UI updates stop with the ViewModel.
     */
    override fun onCleared() {
        uiScope.cancel()
        ioScope.cancel()
        super.onCleared()
    }

    fun removeNotificationDismissFlag() {
        // Removes both stored dismissal flags, for the data-low and the data-zero notifications.
        sharedPreferences.remove("DISMISSED_DATA_LOW_NOTIFICATION")
        sharedPreferences.remove("DISMISSED_DATA_ZERO_NOTIFICATION")
    }
}
