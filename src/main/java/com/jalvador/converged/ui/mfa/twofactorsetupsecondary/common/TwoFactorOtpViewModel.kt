/*
 * Finishes enrolling an email, SMS or voice second factor once the user enters the OTP. Each
 * finalise call sets its own LiveData to loading on the caller's thread. It then builds auth
 * headers from the stored OAuth token on the IO dispatcher and passes them, with the pairing
 * details and OTP, to the enrollment use case. The result, or a generic error when no headers can
 * be built, is set back on the same LiveData from a coroutine on the main dispatcher. The three
 * flows share only the header builder and the two scopes.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.usecase.FinaliseEnrollmentUseCase
import com.jalvador.converged.util.IPreferenceUtils
import app.api.headers.ApiRequestHeaders
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore

class TwoFactorOtpViewModel(
        mainDispatcher: CoroutineDispatcher,
        ioDispatcher: CoroutineDispatcher,
        val manageUserRepo: ConvergedApi,
        private val tokenRepo: OAuthSessionStore,
        private val sharedPreferences: IPreferenceUtils,
        private val finaliseEnrollmentUseCase: FinaliseEnrollmentUseCase,
) : ViewModel() {

    /**
     * These are plain CoroutineScopes and not viewModelScope, so work launched in them is not
     * cancelled when the ViewModel is cleared.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    /**
     * Each of these moves from loading to either the Resource returned by the use case or a
     * GENERIC error; with a Void payload, only the status carries information.
     */
    var enrollVoiceDeviceFinaliseLiveData = MutableLiveData<Resource<Void>>()
    var enrollEmailDeviceFinaliseLiveData = MutableLiveData<Resource<Void>>()
    var enrollSmsDeviceFinaliseLiveData = MutableLiveData<Resource<Void>>()

    /**
     * Returns the dashboard headers built from the current token's access token, or null when that
     * token or its access token is null.
     */
    private fun getCableHeaders(): Map<String, String>? {
        var token = tokenRepo.getToken(false)
        // Work on an unmanaged copy so the stored token is not modified
        token = if (token != null && !token.access_token.isNullOrEmpty())
            // use closes the default Realm instance after the copy is made, so later steps read
            // the detached copy rather than the live object.
            Realm.getDefaultInstance().use { it.copyFromRealm(token) }
        else
            token

        // Build flavour checks; this build is "prod"
        if ("prod" == "dev") {
            token?.access_token = "user1"
        } else {
            if ("prod" == "stubit") {
                var userId = JalvaDorApp.instance.userId
                if (userId == null) {
                    // Retrieve from shared prefs
                    userId = sharedPreferences.getString("USER_ID")
                    if (userId != null) {
                        token?.access_token = "user$userId"
                    }
                } else
                    token?.access_token = "user$userId"
            }
        }

        // Gives no headers when there is no token or its access token is null; the caller then
        // posts an error.
        return ApiRequestHeaders.transactionDashboardHeaders(token?.access_token ?: return null)
    }

    /**
     * Must be called on the main thread, because the loading state is set with value (setValue)
     * rather than postValue.
     */
    fun finaliseEmailEnrollment(
            urlMap: Map<String, String>,
            pairingSessionId: String,
            otp: String,
            accountId: String,
            applicationId: String,
            userId: String
    ) {
        enrollEmailDeviceFinaliseLiveData.value = Resource.loading()
        ioScope.launch {
            // With no headers, the error is set from uiScope because setValue is not allowed on
            // the IO thread, and return@launch ends only this IO coroutine, so the use case is
            // never called.
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollEmailDeviceFinaliseLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            // Runs on the IO dispatcher, so any blocking network work in the use case stays off
            // the main thread.
            val result = finaliseEnrollmentUseCase.finaliseEmailEnrollment(
                    headers,
                    urlMap,
                    pairingSessionId,
                    otp,
                    accountId,
                    applicationId,
                    userId
            )
            // The result is handed back to the main dispatcher so that observers see it through a
            // legal setValue call.
            uiScope.launch {
                enrollEmailDeviceFinaliseLiveData.value = result
            }
        }
    }

    /**
     * Follows the same sequence as the email flow but calls the SMS use case method and reports
     * through enrollSmsDeviceFinaliseLiveData.
     */
    fun finaliseSmsEnrollment(
            urlMap: Map<String, String>,
            pairingSessionId: String,
            otp: String,
            accountId: String,
            applicationId: String,
            userId: String
    ) {
        enrollSmsDeviceFinaliseLiveData.value = Resource.loading()
        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollSmsDeviceFinaliseLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val result = finaliseEnrollmentUseCase.finaliseSmsEnrollment(
                    headers,
                    urlMap,
                    pairingSessionId,
                    otp,
                    accountId,
                    applicationId,
                    userId
            )
            uiScope.launch {
                enrollSmsDeviceFinaliseLiveData.value = result
            }
        }
    }

    /**
     * Follows the same sequence as the email flow but calls the voice use case method and reports
     * through enrollVoiceDeviceFinaliseLiveData.
     */
    fun finaliseVoiceEnrollment(
            urlMap: Map<String, String>,
            pairingSessionId: String,
            otp: String,
            accountId: String,
            applicationId: String,
            userId: String
    ) {
        enrollVoiceDeviceFinaliseLiveData.value = Resource.loading()
        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollVoiceDeviceFinaliseLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val result = finaliseEnrollmentUseCase.finaliseVoiceEnrollment(
                    headers,
                    urlMap,
                    pairingSessionId,
                    otp,
                    accountId,
                    applicationId,
                    userId
            )
            uiScope.launch {
                enrollVoiceDeviceFinaliseLiveData.value = result
            }
        }
    }

}
