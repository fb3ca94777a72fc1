/*
 * Runs two account API calls for a two-factor setup screen and publishes their outcomes as
 * Resource values in LiveData. Each public call sets loading on the caller's thread and runs the
 * request on the IO scope. It then switches to the main scope to post success or error, because
 * LiveData.value may only be set on the main thread. Both calls first build request headers from
 * the stored OAuth token through getCableHeaders; when that gives null, a generic error is posted
 * and no request is sent.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.createapppassword.CreateAppPasswordResponse
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore

class TwoFactorSetupEmailViewModel(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    val manageUserRepo: ConvergedApi,
    private val tokenRepo: OAuthSessionStore,
    private val sharedPreferences: IPreferenceUtils
) : ViewModel() {

    /**
     * Two separate scopes: the IO scope for network work and the main scope for every LiveData
     * update.
     */
    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)
    var customerDetailsLiveData = MutableLiveData<Resource<GetCustomerDetailsResponse>>()
    var createAppPasswordLiveData = MutableLiveData<Resource<CreateAppPasswordResponse>>()

    fun createPassword(urlMap: Map<String, String>, vmAccountId: String) {
        // Setting value directly here means createPassword must be called on the main thread; the
        // same holds for getCustomerDetails.
        createAppPasswordLiveData.value = Resource.loading()
        ioScope.launch {
            // Without a createAppPassword entry the coroutine ends here, and the LiveData keeps
            // its loading state.
            val cablePath = urlMap["createAppPassword"] ?: return@launch
            val headers = emptyMap<String, String>()
            val cableHeaders = getCableHeaders() ?: run {
                // The error is posted from the main scope because this code is running on the IO
                // dispatcher.
                uiScope.launch { createAppPasswordLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val createAppPasswordResponse =
                manageUserRepo.createAppPassword(cableHeaders, cablePath, headers)
            uiScope.launch {
                // A failed response is expected to carry errorResponse; if it is null, the !!
                // throws inside the main-scope coroutine.
                if (createAppPasswordResponse.isSuccessful) {
                    createAppPasswordLiveData.value =
                        Resource.success(createAppPasswordResponse.data)
                } else {
                    createAppPasswordLiveData.value =
                        Resource.error(createAppPasswordResponse.errorResponse!!)
                }
            }
        }
    }

    fun getCustomerDetails(apiServiceEndpoints: Map<String, String>, acId: String) {
        customerDetailsLiveData.value = Resource.loading()
        ioScope.launch {
            val cableHeaders = getCableHeaders() ?: run {
                uiScope.launch { customerDetailsLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val getCustomerDetailsResponse =
                manageUserRepo.getCustomerDetails(cableHeaders, apiServiceEndpoints, acId)
            uiScope.launch {
                // The repository already returns a Resource, so it is posted unchanged, whether it
                // holds success or error.
                customerDetailsLiveData.value = getCustomerDetailsResponse
            }
        }
    }

    /**
     * Builds the header map for both API calls from the current token's access token and the
     * stored GUID preference.
     */
    private fun getCableHeaders(): Map<String, String>? {
        val token = tokenRepo.getToken(false)
        // Work on an unmanaged copy so the stored token is left untouched
        val tokenCopy =
            if (token != null && !token.access_token.isNullOrEmpty()) Realm.getDefaultInstance().use { it.copyFromRealm(token) } else token
        if ("prod" == "dev") {
            tokenCopy?.access_token = "user1"
        } else if ("prod" == "stubit") {
            val userIdDebug = JalvaDorApp.instance.userId
            if (userIdDebug == null) {
                sharedPreferences.getString("USER_ID")?.let { tokenCopy?.access_token = "user$it" }
            } else {
                tokenCopy?.access_token = "user$userIdDebug"
            }
        }
        // Gives no headers if there is no token or its access token is null; the caller then
        // posts an error.
        return ApiRequestHeaders.mwmdDashboardHeaders(
            tokenCopy?.access_token ?: return null,
            sharedPreferences.getString("GUID")
        )
    }
}
