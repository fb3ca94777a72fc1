/*
 * Handles a failed account-info request using the view model's shared retryGetAccountInfo flag:
 * one call clears it and reissues getAccountInfo with the captured account number and client IP,
 * and the next publishes a 401 error state.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.login.OAuthToken

class AccountInfoRetryLambda(
    private val viewModel: MobileBillsViewModel,
    private val selectedAccountNumber: String,
    private val clientIP: String
) : Function2<Map<String, String>, OAuthToken?, Unit> {

    // Retries the request once; the following call reports a 401 error and re-arms the retry.
    override fun invoke(urlMap: Map<String, String>, token: OAuthToken?) {

        if (viewModel.retryGetAccountInfo) {
            viewModel.retryGetAccountInfo = false
            // The token argument is ignored here; only urlMap is passed on with the captured
            // values.
            viewModel.getAccountInfo(urlMap, selectedAccountNumber, clientIP)
        } else {
            viewModel.retryGetAccountInfo = true
            viewModel.updateUIState(com.jalvador.converged.model.Resource.error(
                    ErrorResponse(ErrorCode.HTTP401)))
        }
    }
}
