/*
 * Starts email, SMS and voice device enrollment for two-factor setup and reports each one through
 * its own LiveData. Each start method first posts loading on the calling thread. It then builds
 * request headers from the stored token on the io scope and calls the matching use case. Finally
 * it switches back to the main scope to post the result. The start methods set LiveData values
 * directly, so they must be called on the main thread.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.OAuthSessionStore
import com.jalvador.converged.BuildConfig
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollEmailDeviceResponse
import com.jalvador.converged.model.cable.manageuser.EnrollSmsDeviceResponse
import com.jalvador.converged.model.cable.manageuser.EnrollVoiceDeviceResponse
import com.jalvador.converged.usecase.StartEmailEnrollmentUseCase
import com.jalvador.converged.usecase.StartSmsEnrollmentUseCase
import com.jalvador.converged.usecase.StartVoiceEnrollmentUseCase
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TwoFactorTipsViewModel(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val tokenRepo: OAuthSessionStore,
    private val sharedPreferences: IPreferenceUtils,
    private val startVoiceEnrollmentUseCase: StartVoiceEnrollmentUseCase,
    private val startSmsEnrollmentUseCase: StartSmsEnrollmentUseCase,
    private val startEmailEnrollmentUseCase: StartEmailEnrollmentUseCase
) : ViewModel() {

    /**
     * Both scopes are built here and not taken from the ViewModel, so nothing cancels them
     * automatically; onCleared has to do it.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    /**
     * Cancelling both scopes stops pending header lookups and enrollments, and any result still to
     * be posted after clearing is dropped.
     */
    override fun onCleared() {
        super.onCleared()
        uiScope.cancel()
        ioScope.cancel()
    }


    /**
     * Each enrollment LiveData first holds loading, then holds either the use case's Resource or a
     * GENERIC error if headers could not be built.
     */
    var enrollVoiceDeviceLiveData = MutableLiveData<Resource<EnrollVoiceDeviceResponse>>()

    var enrollSmsDeviceLiveData = MutableLiveData<Resource<EnrollSmsDeviceResponse>>()

    var enrollEmailDeviceLiveData = MutableLiveData<Resource<EnrollEmailDeviceResponse>>()

    /**
     * Returns null when no usable access token exists, and every start method treats that as a
     * failure.
     */
    private fun getCableHeaders() : Map<String, String>?{
        var tokenSet = tokenRepo.getToken(false)
        if(tokenSet?.access_token?.isNotEmpty() == true) {
            // Detach the token from Realm so it can be modified freely
            tokenSet = Realm.getDefaultInstance().use { it.copyFromRealm(tokenSet) }
        }
        // In "dev" and "stubit" flavors the access token is replaced. For example, in "stubit"
        // with app userId 42 it becomes "user42". The app userId comes first and the USER_ID
        // preference is the fallback. If both are null the token is left as it was, and if no
        // token is stored the safe calls skip the change entirely.
        if (BuildConfig.FLAVOR == "dev") {
            tokenSet?.access_token = "user1"
        } else if (BuildConfig.FLAVOR == "stubit") {
            val userId = JalvaDorApp.instance.userId
            if (userId != null) {
                tokenSet?.access_token = "user$userId"
            } else {
                val userIdSrtingPref = sharedPreferences.getString("USER_ID")
                if (userIdSrtingPref != null) {
                    tokenSet?.access_token = "user$userIdSrtingPref"
                }
            }
        }
        // Requires a token with a non-null access_token; if none is stored, or the dev/stubit
        // branches left it null, there are no headers and the caller posts an error.
        return ApiRequestHeaders.transactionDashboardHeaders(tokenSet?.access_token ?: return null)
    }

    fun startEmailEnrollment(urlMap: Map<String, String>, email: String, accountId: String, applicationId:String, userId:String) {
        enrollEmailDeviceLiveData.value = Resource.loading()
        ioScope.launch {
            // This coroutine runs on the io dispatcher, so the error is posted through uiScope.
            // The return@launch then skips the use case call.
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollEmailDeviceLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            // The use case runs on the io dispatcher, and its Resource is posted to the LiveData
            // unchanged.
            val response = startEmailEnrollmentUseCase.startEmailEnrollment(headers, urlMap, email, accountId,applicationId,userId)
            // Posting through uiScope keeps the LiveData write on the main dispatcher, which
            // setValue requires.
            uiScope.launch {
                enrollEmailDeviceLiveData.value = response
            }
        }
    }

    fun startSmsEnrollment(
        urlMap: Map<String, String>, phoneNumber: String, accountId: String, applicationId: String, userId: String, smsPairingMessage: String
    ) {
        enrollSmsDeviceLiveData.value = Resource.loading()
        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollSmsDeviceLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            // The pairing message is passed straight to the use case, together with the headers
            // and account identifiers.
            val response = startSmsEnrollmentUseCase.startSmsEnrollment(
                headers,
                urlMap,
                phoneNumber,
                accountId,
                applicationId,
                userId,
                smsPairingMessage
            )
            uiScope.launch {
                enrollSmsDeviceLiveData.value = response

            }
        }
    }

    fun startVoiceEnrollment(
        urlMap: Map<String, String>,
        phoneNumber: String,
        accountId: String,
        applicationId: String,
        userId: String,
        smsPairingMessage: String){
        enrollVoiceDeviceLiveData.value = Resource.loading()
        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                uiScope.launch { enrollVoiceDeviceLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            // Voice enrollment also takes a parameter named smsPairingMessage and forwards it
            // unchanged, just as the SMS flow does.
            val enrollResponse = startVoiceEnrollmentUseCase.startVoiceEnrollment(
                headers,
                urlMap,
                phoneNumber,
                accountId,
                applicationId,
                userId,
                smsPairingMessage
            )
            uiScope.launch {
                enrollVoiceDeviceLiveData.value = enrollResponse
            }
        }
    }
}
