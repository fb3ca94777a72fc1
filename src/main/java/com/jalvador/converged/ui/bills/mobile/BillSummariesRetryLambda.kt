/*
 * Handles a failed bill-summaries request using the view model's shared retryGetBillSummaries
 * flag: one call clears the flag and reissues getBillSummaries with the captured account number
 * and account map, and the next sets it again and publishes a 401 error.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.login.OAuthToken

class BillSummariesRetryLambda(
    private val viewModel: MobileBillsViewModel,
    private val selectedAccountNumber: String,
    private val accountMap: Map<String, String>
) : Function2<Map<String, String>, OAuthToken?, Unit> {

    // Retries the request once; the following call reports a 401 error and re-arms the retry.
    override fun invoke(urlMap: Map<String, String>, token: OAuthToken?) {
        if (viewModel.retryGetBillSummaries) {
            viewModel.retryGetBillSummaries = false
            // The false argument is the same on every retry, and the token argument is not used.
            viewModel.getBillSummaries(urlMap, selectedAccountNumber, false, accountMap)
        } else {
            viewModel.retryGetBillSummaries = true
            viewModel.updateUIState(com.jalvador.converged.model.Resource.error(
                    ErrorResponse(ErrorCode.HTTP401)))
        }
    }
}
