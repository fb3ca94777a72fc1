/*
 * Runs the secondary email step of two-factor setup: it loads customer details and starts email
 * device enrollment, publishing each outcome as a Resource on its own LiveData. Each public method
 * first posts a loading state, builds request headers from the stored OAuth token on the IO scope,
 * and calls the API or use case there. It then switches to the UI scope to post the result. Both
 * scopes belong to this ViewModel and are cancelled when it is cleared.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalvador.converged.BuildConfig
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.EnrollEmailDeviceResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.usecase.StartEmailEnrollmentUseCase
import com.jalvador.converged.util.IPreferenceUtils

import app.api.headers.ApiRequestHeaders

import io.realm.Realm

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore

class TwoFactorSecondaryEmailStartViewModel(
    private val manageUserRepo: ConvergedApi,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val tokenRepo: OAuthSessionStore,
    private val sharedPreferences: IPreferenceUtils,
    private val startEmailEnrollmentUseCase: StartEmailEnrollmentUseCase
):ViewModel(){

    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)
    var customerDetailsLiveData = MutableLiveData<Resource<GetCustomerDetailsResponse>>()
    var enrollEmailDeviceLiveData = MutableLiveData<Resource<EnrollEmailDeviceResponse>>()

    /**
     * Cancelling both scopes stops pending requests and result posts once the screen's ViewModel
     * is gone.
     */
    override fun onCleared() {
        uiScope.cancel()
        ioScope.cancel()
        super.onCleared()
    }


    /**
     * In the "dev" flavor every request uses a fixed access token. "stubit" builds one from the
     * app's userId, falling back to the stored USER_ID: userId 42 gives "user42". All of these
     * assignments do nothing when no token was stored, so null is returned.
     */
    private fun getCableHeaders(): Map<String, String>? {
        var token = tokenRepo.getToken(false)
        // Work on an unmanaged copy so the stored token is not modified
        if (!token?.access_token.isNullOrEmpty()) {
            // The Realm instance opened here is closed by use once the copy is made.
            token = Realm.getDefaultInstance().use { it.copyFromRealm(token) }
        }
        when (BuildConfig.FLAVOR) {
            "dev" -> token?.access_token = "user1"
            "stubit" -> JalvaDorApp.instance.userId?.let { userId ->
                token?.access_token = "user" + userId
            } ?: run {
                sharedPreferences.getString("USER_ID")?.let {
                    token?.access_token = "user" + it
                }
            }
        }
        // Gives no headers when there is no token or its access_token is still null here; the
        // caller then posts an error.
        return ApiRequestHeaders.mwmdDashboardHeaders(
            token?.access_token ?: return null,
            sharedPreferences.getString("GUID")
        )

    }
    /**
     * Loading is posted through uiScope, so this method can be called from any thread.
     */
    fun getCustomerDetails(urlMap: Map<String, String>, vmAccountId: String) {
        uiScope.launch {
            customerDetailsLiveData.value = Resource.loading()
        }
        ioScope.launch {
            // A null result means no usable token: GENERIC is posted on the UI scope, and
            // return@launch ends the IO coroutine without calling the API.
            val cableHeaders = getCableHeaders() ?: run {
                uiScope.launch { customerDetailsLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val customerDetails =
                manageUserRepo.getCustomerDetails(cableHeaders, urlMap, vmAccountId)
            uiScope.launch {
                customerDetailsLiveData.value = customerDetails
            }
        }
    }
    fun startEmailEnrollment(
        urlMap: Map<String, String>,
        email: String,
        accountId: String,
        applicationId: String,
        userId: String
    ) {
        // The value is set directly, which LiveData allows only on the main thread, so callers
        // must invoke this from there.
        enrollEmailDeviceLiveData.value = Resource.loading()
        ioScope.launch {
            val cableHeaders = getCableHeaders() ?: run {
                uiScope.launch { enrollEmailDeviceLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val emailDetails =
               startEmailEnrollmentUseCase.startEmailEnrollment(cableHeaders, urlMap, email, accountId, applicationId, userId)
            // The use case's Resource is posted unchanged, whether it holds data or an error.
            uiScope.launch {
                enrollEmailDeviceLiveData.value = emailDetails
            }
        }
    }
}
