/*
 * Runs a cable login token request on ioScope and, on success, decodes the response and copies its
 * user type, user, account and household IDs into both the user delegate and preferences. It then
 * saves the raw token and reports the outcome through LiveData updated inside uiScope. Failed
 * responses go to handleApiFailure, which routes them either to the caller's token LiveData or to
 * the shared ErrorLiveData. The isMfa flag adds a PingID step before decoding and a root/jailbreak
 * check afterwards.
 */
package com.jalvador.converged.ui.mainactivity.case_

import androidx.lifecycle.MutableLiveData
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.CableLoginResponse
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.ui.ErrorLiveData
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper
import com.jalvador.converged.util.tokenDecoder.OAuthTokenDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import app.braze.ContentCardsService
import syvania.PingID
import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthSessionStore
import user.UserInstanceDelegate

/**
 * Encapsulates the cable auth API call & associated processing logic.
 */
class CableLoginRetriever constructor(
    private val sharedPreferences: IPreferenceUtils,
    private val internalPN: ContentCardsService,
    private val userInstanceDelegate: UserInstanceDelegate,
    private val tokenDecoder: OAuthTokenDecoder,
    private val loginRepo: MobileLoginRepository,
    private val tokenRepo: OAuthSessionStore
) {
    /**
     * Requests Cable Auth Tokens.
     */
    fun cableLoginRequest(
        ioScope: CoroutineScope,
        uiScope: CoroutineScope,
        cableTokenLiveData: MutableLiveData<DataEvent<Resource<OAuthToken>>>,
        accountTypeLiveData: MutableLiveData<String>,
        loginRequestArgs: LoginRequestArgs,
        isRootDetectionEnabledLiveData: MutableLiveData<Boolean>,
        isMfa: Boolean = false,
        subscribeToInternalNotifications: (() -> Unit)? = null,
        setSignedIn: ((Boolean) -> Unit)? = null,
        logAnalytics: ((Boolean) -> Unit)? = null
    ) {
        ioScope.launch {
                val response = loginRepo.fetchTokenWithParams(
                    loginRequestArgs.headers,
                    loginRequestArgs.params,
                    loginRequestArgs.url
                )
                if (response.isSuccessful) {
                    // The delegate is reset before any decoded field is written below, so this
                    // reset cannot clear the values stored for the new login.
                    userInstanceDelegate.reset()

                    if (isMfa) {
                        storePingIDPayload()
                    }

                    response.data?.let { data ->
                        val cableResponse = tokenDecoder.decodeCableResponse(data)
                        // A null decode posts IDTOKEN_FAIL and the return ends the coroutine, so
                        // no IDs, signed-in flag, token or account type are stored, and the
                        // successful response is never delivered.
                        if (cableResponse == null) {
                            uiScope.launch {
                                cableTokenLiveData.value =
                                    DataEvent(Resource.error(ErrorResponse(ErrorCode.IDTOKEN_FAIL)))
                            }
                            return@launch
                        }

                        storeVmUserType(cableResponse, sharedPreferences, userInstanceDelegate)

                        // Each ID is written only when non-null; a missing one leaves the delegate
                        // as the reset left it and leaves the existing preference value in place.
                        cableResponse.userId?.let {
                            userInstanceDelegate.userId = it
                            sharedPreferences.putString("USER_ID", it)
                        }
                        cableResponse.accountId?.let {
                            userInstanceDelegate.accountId = it
                            sharedPreferences.putString("ACCOUNT_ID", it)
                        }
                        // A household ID also switches the content-cards user, and only then is
                        // the notification subscription callback invoked.
                        cableResponse.householdId?.let {
                            userInstanceDelegate.householdId = it
                            sharedPreferences.putString("HOUSEHOLD_ID", it)
                            internalPN.changeUser(it)

                            subscribeToInternalNotifications?.invoke()
                        }

                        if (isMfa) {
                            checkForRootOrJailbreak(cableResponse.reason, isRootDetectionEnabledLiveData)
                        }

                        sharedPreferences.putBoolean("CABLE_SIGNIN_SUCCESS", true)

                        setSignedIn?.invoke(true)
                        // The token is saved last, after the IDs and the signed-in callback have
                        // run.
                        tokenRepo.saveToken(data, isMobile = false)
                    }
                    // This sits outside the data block, so the account type is still stored when
                    // the response has no data; only the decode failure above skips it.
                    sharedPreferences.putString("account_type", "cable")
                    val isSignedIn = userInstanceDelegate.isSignedIn()

                    logAnalytics?.invoke(isSignedIn)

                    // The token LiveData is assigned with value, which LiveData allows only on the
                    // main thread, so this relies on uiScope dispatching there; postValue works
                    // from any thread.
                    uiScope.launch {
                        cableTokenLiveData.value = DataEvent(response)
                        accountTypeLiveData.postValue("cable")
                    }
                } else {
                    handleApiFailure(uiScope, response, cableTokenLiveData)
                }
        }
    }

    private fun checkForRootOrJailbreak(reason: String?, isRootDetectionEnabledLiveData: MutableLiveData<Boolean>) {
        // A null reason, or one without the marker, leaves the LiveData untouched.
        if (reason?.contains("device_rooted_or_jailbroken") == true) {
            val remoteConfigHelper = RemoteConfigHelper()
            // When the rollout is inactive, false is emitted whatever the remote-config flag says.
            remoteConfigHelper.isPingRootDetectionEnabled { pingIdRollOutPercentageActive, isRootDetectionEnabled ->
                if (pingIdRollOutPercentageActive) {
                    isRootDetectionEnabledLiveData.value = isRootDetectionEnabled
                } else {
                    isRootDetectionEnabledLiveData.value = false
                }
            }
        }
    }

    /**
     * Logs whether the device is trusted and posts the IDP authentication step to the EU data center.
     */
    private fun storePingIDPayload() {
        Logger.log("isDeviceTrusted: %s", PingID.getInstance().isDeviceTrusted)
        PingID.getInstance().postIDPAuthenticationStepWithDataCenter(PingID.PIDDataCenterType.PIDDataCenterTypeEU)
    }

    fun handleApiFailure(uiScope: CoroutineScope, response: Resource<OAuthToken>, cableTokenLiveData: MutableLiveData<DataEvent<Resource<OAuthToken>>>) {
        uiScope.launch {
            // 401 and no-internet errors go to the caller's token LiveData so the screen can
            // react; every other code goes to the global ErrorLiveData, and the token LiveData is
            // not updated.
            when (response.errorCode()) {
                ErrorCode.HTTP401 -> {
                    cableTokenLiveData.value = DataEvent(response)
                }
                ErrorCode.NO_INTERNET -> {
                    cableTokenLiveData.value = DataEvent(response)
                }
                else -> {
                    ErrorLiveData.setError(response)
                }
            }
        }
    }

    /**
     * Stores the user type, falling back to "1" for admins and "2" otherwise.
     */
    fun storeVmUserType(cableResponse: CableLoginResponse, sharedPreferences: IPreferenceUtils, cableInstanceDelegate: UserInstanceDelegate) {
        // Example: userType "3" is kept; a null userType with a non-null isAdminOf gives "1"; both
        // null gives "2".
        val vmUserType = cableResponse.userType
            ?: if (cableResponse.isAdminOf != null) {
                "1"
            } else {
                "2"
            }
        // The resolved type is stored in both preferences and the delegate so they stay in step.
        sharedPreferences.putString("USER_TYPE", vmUserType)
        cableInstanceDelegate.userType = vmUserType
    }
}
