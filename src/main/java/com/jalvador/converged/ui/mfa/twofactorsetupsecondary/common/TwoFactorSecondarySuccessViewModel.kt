/*
 * Sends MFA notifications through a use case and publishes each request's progress and outcome as
 * LiveData for an observer. A call to sendMfaNotifications first publishes loading, then moves to
 * the IO scope to build headers from the stored OAuth token and the "GUID" preference. It then
 * runs the use case and hands the result back to the main scope. If there is no token to build
 * headers from, a generic error is published and the use case is not called. Both scopes are
 * created and owned here, so onCleared must cancel them.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.SendMFANotificationsResponse
import com.jalvador.converged.usecase.SendMfaNotificationsUseCase
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.converged.api.OAuthSessionStore

class TwoFactorSecondarySuccessViewModel(mainDispatcher: CoroutineDispatcher,
                                         ioDispatcher: CoroutineDispatcher,
                                         private val tokenRepo: OAuthSessionStore,
                                         private val sharedPreferences: IPreferenceUtils,
                                         private val sendMfaNotificationsUseCase: SendMfaNotificationsUseCase
) : ViewModel() {

    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    /**
     * A stored token with an access token is copied out of Realm before it is used
     * to build the request headers.
     */
    private val cableHeaders: Map<String, String>?
        get() {
            var token = tokenRepo.getToken(false)

            if (token?.access_token.isNullOrEmpty().not()) {
                // The copy is unmanaged, so later assignments to access_token stay off the
                // database; use closes the Realm instance once copying ends.
                token = Realm.getDefaultInstance().use { it.copyFromRealm(token) }
            }

            // Build flavour, fixed at compile time
            if ("prod" == "dev") {
                token?.access_token = "user1"
            } else if ("prod" == "stubit") {
                val stubITUserId = JalvaDorApp.instance.userId

                stubITUserId?.let { userId ->
                    token?.access_token = "user$userId"
                } ?: run {
                    val userId = sharedPreferences.getString("USER_ID")

                    userId?.let {
                        token?.access_token = "user$it"
                    }
                }
            }
            // A stored token with an access token is required; without one there are no headers.
            return ApiRequestHeaders.mwmdDashboardHeaders(
                token?.access_token ?: return null,
                sharedPreferences.getString("GUID")
            )
        }

    /**
     * Each send moves this through loading, then either a generic error or the use case's own
     * resource.
     */
    var sendMfaNotificationsLiveData = MutableLiveData<Resource<SendMFANotificationsResponse>>()

    fun sendMfaNotifications(urlMap: Map<String, String>, value: String, verificationMethod: String,
                                deviceId: String?) {
        // LiveData.value may only be set on the main thread, so the caller must be on it.
        sendMfaNotificationsLiveData.value = Resource.loading()
        ioScope.launch {
                val cableHeaders = cableHeaders ?: run {
                    // Posted through uiScope because this block runs on the IO dispatcher.
                    uiScope.launch { sendMfaNotificationsLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                    return@launch
                }
                val resource = sendMfaNotificationsUseCase
                    .sendMfaNotifications(cableHeaders, urlMap, value, verificationMethod, false, JalvaDorApp.instance.isFeatureEnabled(), deviceId)
                uiScope.launch {
                    sendMfaNotificationsLiveData.value = resource
                }
        }
    }

    override fun onCleared() {
        // These scopes are not tied to the ViewModel, so an in-flight send would keep running and
        // post results without these cancels.
        ioScope.cancel()
        uiScope.cancel()
        super.onCleared()
    }
}
