/*
 * Fetches the roaming profile for SpendControlsViewModel. When ecareLogin holds true, it first
 * gets the default OAuth token and writes it into the caller's headers map. If no token comes
 * back, it publishes the token error as ToggleRoamingError. The profile request is then made in
 * either case, and the result goes to handleRoamingProfileResponse on uiScope along with the token
 * resource.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.dev.virginmobile.data.enumtype.MARoaming
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class SubscriberRoamingProfileUpdate(
    private val ecareLogin: Ref.BooleanRef,
    private val viewModel: SpendControlsViewModel,
    private val headers: MutableMap<String, String>,
    private val bodyMap: Map<String, String?>,
    private val url: String,
    private val urlMap: Map<String, String?>,
    private val balanceHolder: BalanceHolder,
    private val action: MARoaming
) {
    suspend operator fun invoke() {
        // The holder stays empty when ecareLogin is false, so the response handler gets a null
        // token resource in that case.
        val oAuthToken = Ref.ObjectRef<Resource<OAuthToken>?>()
        if (ecareLogin.element) {
            val resource = viewModel.authRepo.getDefaultOAuthToken()
            oAuthToken.element = resource
            // Attach the bearer token; report the error if no token came back
            resource.data?.access_token?.let {
                headers["Authorization"] = "Bearer $it"
            } ?: run {
                resource.errorResponse?.let {
                    viewModel._uiState.value = SpendControlsUiState.ToggleRoamingError(
                        DataEvent(it)
                    )
                }
            }
        }
        val response = viewModel.roamingRepo.fetchRoamingProfile(headers, bodyMap, url)
        viewModel.uiScope.launch {
            handleRoamingProfileResponse(
                viewModel,
                response,
                ecareLogin,
                urlMap,
                oAuthToken,
                balanceHolder,
                action
            )
        }
    }
}
