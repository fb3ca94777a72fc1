/*
 * Requests a mobile login token on an IO coroutine and decodes it. When decoding succeeds, it
 * stores the customer ID, the token, its expiry and the decoded response, then reports results
 * through optional callbacks. A failed request or a failed decode posts a TOKEN_FAIL error event
 * to the LiveData from the UI scope. All work after the launch runs inside that one coroutine, in
 * the order written.
 */
package com.jalvador.converged.ui.mainactivity.case_

import analytics.events.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthSessionStore
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.tokenDecoder.OAuthTokenDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Holds the preference, decoder, login and session collaborators; it keeps no state of its own
 * between calls.
 */
class MobileLoginRetriever(
    private val sharedPreferences: IPreferenceUtils,
    private val tokenDecoder: OAuthTokenDecoder,
    private val mobileLoginRepo: MobileLoginRepository,
    private val tokenRepo: OAuthSessionStore
) {

    /**
     * Every callback is optional and is skipped when null, so callers pass only the hooks they
     * need.
     */
    fun mobileLoginRequest(
        ioScope: CoroutineScope,
        uiScope: CoroutineScope,
        mobileTokenLiveData: MutableLiveData<DataEvent<Resource<MobileTokenResponse>>>,
        loginRequestArgs: LoginRequestArgs,
        subscribeToInternalNotifications:(() -> Unit)? = null,
        selectedMsisdnChange: ((String?) ->  Unit)? = null,
        mobileEcareTokenResponse: ((MobileTokenResponse) -> Unit)? = null,
        mobileEcareOAuthToken: ((OAuthToken) -> Unit)? = null,
        updateMobileEcareToken :(() -> Unit)? = null
    ) {

        // The network fetch and the storage writes run on ioScope; only the LiveData writes move
        // to uiScope.
        ioScope.launch {

            val mobileEcareOAuthTokenResponse = mobileLoginRepo.fetchTokenByBody(loginRequestArgs.headers, loginRequestArgs.params, loginRequestArgs.url)

            if(mobileEcareOAuthTokenResponse.isSuccessful){

                // A successful response with null data falls through here without posting any
                // event to mobileTokenLiveData.
                mobileEcareOAuthTokenResponse.data?.let { oAuthToken ->

                    val mobileTokenResponse = tokenDecoder.decodeMobileResponse(oAuthToken)

                    // A null decode is treated like a failed request and posts TOKEN_FAIL.
                    if (mobileTokenResponse != null) {

                        mobileTokenResponse.customerID?.apply {
                            sharedPreferences.putString("ECARE_CUSTOMER_ID", this)
                            // The notification subscription runs only after the customer ID is
                            // stored, and only when the decoded response has one.
                            subscribeToInternalNotifications?.invoke()
                        }

                        Logger.log("MobileTokenResponse: " + mobileTokenResponse.toString())

                        // Store the OAuth token
                        tokenRepo.saveToken(oAuthToken, true)

                        // Store expires_in.
                        sharedPreferences.setTokenExpiryTime("MOBILE_EXPIRED_IN", oAuthToken.expires_in!!)

                        // Store Mobile ECare Token Response.
                        mobileLoginRepo.persistMobileTokenResponse(mobileTokenResponse)

                        // The success flag is set only after the token, expiry and decoded
                        // response have been saved.
                        sharedPreferences.putBoolean("MOBILE_AUTH_SUCCESS", true)

                        mobileLoginRepo.clearMobileAuthData()

                        // Reset the selected msisdn value, if any
                        selectedMsisdnChange?.invoke(null)

                        mobileEcareTokenResponse?.invoke(mobileTokenResponse)
                        mobileEcareOAuthToken?.invoke(oAuthToken)

                        // With more than one msisdn the decoded response is posted to
                        // mobileTokenLiveData. With one, updateMobileEcareToken runs instead and
                        // posts it once the token is updated.
                        if ((mobileTokenResponse.msisdn?.size ?: 0) > 1) {
                            // LiveData.value may only be set on the main thread, hence the switch
                            // to uiScope.
                            uiScope.launch {
                                mobileTokenLiveData.value = DataEvent(Resource.success(mobileTokenResponse))
                            }
                        } else {
                            // For example, a null msisdn list counts as size 0, and a list of one
                            // also lands here.
                            updateMobileEcareToken?.invoke()
                        }

                        with(AnalyticsTracker){
                            setUserIdentifiers()
                            // Login is logged as password, mobile and primary whichever branch
                            // above ran.
                            logLogin(
                                "password",
                                "mobile",
                                "primary"
                            )
                        }

                    } else {
                        uiScope.launch {
                            mobileTokenLiveData.value = DataEvent(Resource.error(ErrorResponse(errorCode = ErrorCode.TOKEN_FAIL)))
                        }
                    }
                }
            } else {
                // A failed fetch reports the same TOKEN_FAIL code as a failed decode, so observers
                // cannot tell the two apart.
                uiScope.launch{
                    mobileTokenLiveData.value = DataEvent(Resource.error(ErrorResponse(errorCode = ErrorCode.TOKEN_FAIL)))
                }
            }
        }
    }
}
