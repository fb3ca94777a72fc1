/*
 * Loads customer details and mailbox details from the API and exposes each result as a Resource in
 * its own LiveData. Each public call first sets a loading state on the caller's thread. It then
 * builds headers and calls the API in a coroutine on the io dispatcher, and hands the outcome back
 * through a coroutine on the main dispatcher. Both calls share getCableHeaders, which reads the
 * stored OAuth token, copies it out of Realm and builds request headers with the stored GUID.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.customerdetails.GetCustomerDetailsResponse
import com.jalvador.converged.model.cable.manageuser.mailboxdetails.GetMailboxDetailsResponse
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.populateGetMailboxDetailsRequest
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TwoFactorEmailInformationViewModel(
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val manageUserRepo: ConvergedApi,
    private val tokenRepo: OAuthSessionStore,
    private val sharedPreferences: IPreferenceUtils
) : ViewModel() {

    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    var customerDetailsLiveData = MutableLiveData<Resource<GetCustomerDetailsResponse>>()
    var mailboxDetailsLiveData = MutableLiveData<Resource<GetMailboxDetailsResponse>>()

    private fun getCableHeaders(): Map<String, String>? {
        var token = tokenRepo.getToken(false)

        // Detach the token from Realm before modifying it
        if (token != null && !token.access_token.isNullOrEmpty()) {
            // The instance is closed in finally even if the copy throws. The copied token stays
            // usable after the close because it is no longer managed by Realm.
            val realm = Realm.getDefaultInstance()
            try {
                token = realm.copyFromRealm(token)
            } finally {
                realm.close()
            }
        }

        when ("prod") {
            "dev" -> token?.access_token = "user1"
            "stubit" -> {
                val userId = JalvaDorApp.instance.userId
                userId?.let {
                    token?.access_token = "user$it"
                } ?: sharedPreferences.getString("USER_ID")?.let {
                    token?.access_token = "user$it"
                }
            }
        }

        // Gives no headers when no token is stored or its access_token is null; the caller then
        // posts an error.
        val accessToken = token?.access_token ?: return null

        return ApiRequestHeaders.mwmdDashboardHeaders(accessToken, sharedPreferences.getString("GUID"))
    }

    fun getCustomerDetails(urlMap: Map<String, String>, vmAccountId: String) {
        // This is set synchronously before the coroutine starts, so observers see loading at once.
        // LiveData.value may only be set on the main thread, so this method must be called from
        // it.
        customerDetailsLiveData.value = Resource.loading()

        ioScope.launch {
            val headers = getCableHeaders() ?: run {
                // A missing token ends the request with a GENERIC error instead of calling the
                // API. The LiveData is set through uiScope because this code runs on the io
                // dispatcher.
                uiScope.launch { customerDetailsLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val customerDetailsResource = manageUserRepo.getCustomerDetails(
                headers = headers,
                urlMap = urlMap,
                url = vmAccountId
            )

            // The repository's Resource is passed through unchanged, whether it succeeded or
            // failed.
            uiScope.launch {
                customerDetailsLiveData.value = customerDetailsResource
            }
        }
    }

    fun getMailboxDetails(urlMap: Map<String, String>) {
        mailboxDetailsLiveData.value = Resource.loading()

        ioScope.launch {
            // Without a "mailboxDetails" entry the coroutine stops and the LiveData keeps the
            // loading state set above.
            val url = urlMap["mailboxDetails"] ?: return@launch
            val headers = getCableHeaders() ?: run {
                uiScope.launch { mailboxDetailsLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val request = populateGetMailboxDetailsRequest()
            val resource =
                manageUserRepo.getMailboxDetails(url = url, headers = headers, getMailboxDetailsRequest = request)

            uiScope.launch {
                // On success a new Resource is built from the response data; on failure the
                // repository's error response is forwarded.
                if (resource.isSuccessful) {
                    mailboxDetailsLiveData.value = Resource.success(resource.data)
                } else {
                    mailboxDetailsLiveData.value = Resource.error(resource.errorResponse!!)
                }
            }
        }
    }
}
