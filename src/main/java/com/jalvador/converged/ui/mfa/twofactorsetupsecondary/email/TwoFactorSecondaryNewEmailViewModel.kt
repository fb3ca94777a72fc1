/*
 * Sends a user update (household ID and contact email) through ConvergedApi and reports progress
 * through updateUserLiveData. updateUser first posts loading on the calling thread. It then builds
 * auth headers and makes the API call on the IO scope, and switches to the UI scope to post either
 * the result or a GENERIC error. Both scopes live as long as the ViewModel and are cancelled in
 * onCleared.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.updateuser.UpdateUserResponse
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class TwoFactorSecondaryNewEmailViewModel(
    private val manageUserRepo: ConvergedApi,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val tokenRepo: OAuthSessionStore,
    private val sharedPreferences: IPreferenceUtils
) : ViewModel () {

    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)
    /**
     * For each updateUser call, observers see loading first, then either the API's own Resource or
     * a GENERIC error when no headers could be built.
     */
    var updateUserLiveData = MutableLiveData<Resource<UpdateUserResponse>>()

    private fun getCableHeaders(): Map<String, String>? {
        var tokenResult = tokenRepo.getToken(false)
        if (!tokenResult?.access_token.isNullOrEmpty()) {
            // A token with a non-empty access token is swapped for a detached copy from the
            // default Realm, which `use` closes afterwards. Later assignments to access_token
            // therefore change only this copy, not the stored record.
            tokenResult = Realm.getDefaultInstance().use { it.copyFromRealm(tokenResult) }
        }
        // Build environment checks, resolved for the "prod" build
        if ("prod" == "dev") {
            tokenResult?.access_token = "user1"
        } else if ("prod" == "stubit") {
            val userId = JalvaDorApp.instance.userId
            if (userId != null) {
                tokenResult?.access_token = "user$userId"
            } else {
                val storedUserId = sharedPreferences.getString("USER_ID")
                if (storedUserId != null) {
                    tokenResult?.access_token = "user$storedUserId"
                }
            }
        }
        // A missing token or a null access_token gives no headers, and the caller posts an error
        // before any request is made.
        return ApiRequestHeaders.mwmdDashboardHeaders(
            tokenResult?.access_token ?: return null,
            sharedPreferences.getString("GUID"))
    }

    fun updateUser(urlMap: Map<String, String>, vmHouseholdID: String, vmContactEmailAddress: String) {
        // This is set directly rather than posted, so updateUser must be called on the main
        // thread. The later values go through uiScope for the same reason.
        updateUserLiveData.value = Resource.loading()
        ioScope.launch {
            // Header building runs on the IO scope because it reads the token store and Realm.
            val headers = getCableHeaders() ?: run {
                uiScope.launch { updateUserLiveData.value = Resource.error(ErrorResponse(ErrorCode.GENERIC)) }
                return@launch
            }
            val result = manageUserRepo.updateUser(
                headers,
                urlMap,
                vmHouseholdID,
                vmContactEmailAddress
            )
            uiScope.launch {
                updateUserLiveData.value = result
            }
        }
    }

    /**
     * Cancelling both scopes drops a pending request or UI post, so no value reaches the LiveData
     * after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        ioScope.cancel()
        uiScope.cancel()
    }
}
