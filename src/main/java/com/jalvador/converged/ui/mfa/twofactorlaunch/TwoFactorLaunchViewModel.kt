/*
 * Sends a reminder date to the API in one fire-and-forget coroutine on the io dispatcher.
 * updateMFAReminderDateRequest reads the stored OAuth token, turns the day delay into a dd/MM/yyyy
 * string and builds a request with a fresh UUID request id. It then sends that request with
 * headers made from the token and the stored GUID. The result of the call is not read.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import androidx.lifecycle.ViewModel
import app.api.headers.ApiRequestHeaders
import app.converged.api.ConvergedApi
import app.converged.api.OAuthSessionStore
import com.jalvador.converged.model.cable.manageuser.RequestHeader
import com.jalvador.converged.model.cable.manageuser.mfareminderdate.UpdateMFAReminderDateRequest
import com.jalvador.converged.util.IPreferenceUtils
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.UUID

class TwoFactorLaunchViewModel(
    private val manageUserRepo: ConvergedApi,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    private val tokenRepo: OAuthSessionStore,
    private val sharedPreferences: IPreferenceUtils
) : ViewModel() {

    private val uiScope = CoroutineScope(mainDispatcher)
    private val ioScope = CoroutineScope(ioDispatcher)

    fun updateMFAReminderDateRequest(urlMap: Map<String, String>, dayDelay: Long, vmUserID: String) {
        ioScope.launch {
            // Without an "updateDate" entry in urlMap nothing is done.
            urlMap["updateDate"]?.let { url ->
                var token = tokenRepo.getToken(false)

                // Detach the token from Realm before using it
                if (token != null && !token.access_token.isNullOrEmpty()) {
                    // use closes the Realm instance once the copy is made, even if copying throws.
                    token = Realm.getDefaultInstance().use { realm -> realm.copyFromRealm(token) }
                }

                // For dayDelay 3 the date sent is today plus three days. -1 is the only value that
                // sends the fixed date below instead.
                val dateToSave: String = if (dayDelay != -1L){
                    val dateFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
                    dateFormatter.format(LocalDate.now().plusDays(dayDelay))
                }else{
                    "31/12/9999"
                }

                // A new random id is made on each call, so repeated calls never share a request
                // id.
                val requestId = UUID.randomUUID().toString()
                val requestHeader = RequestHeader(requestId, "MOBILE-VM-CONVAPP")
                val request = UpdateMFAReminderDateRequest(requestHeader, dateToSave)

                // Nothing is sent when no token is stored or its access_token is null.
                val accessToken = token?.access_token ?: return@launch
                val headers = ApiRequestHeaders.mwmdDashboardHeaders(
                    accessToken,
                    sharedPreferences.getString("GUID")
                )

                manageUserRepo.updateMfaReminderDate(headers, request, url)
            }
        }
    }
}
