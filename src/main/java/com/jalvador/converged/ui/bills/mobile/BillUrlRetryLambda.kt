/*
 * Retries a bill-summaries request for the bill-URL flow using the same retryGetBillSummaries flag
 * as BillSummariesRetryLambda, so a retry consumed by either handler changes what the other does
 * next.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.login.OAuthToken

class BillUrlRetryLambda(
    private val viewModel: MobileBillsViewModel,
    private val selectedAccountNumber: String,
    private val accountMap: Map<String, String>
) : Function2<Map<String, String>, OAuthToken?, Unit> {

    // Retries the request once; the following call sends a 401 error to the URL view and re-arms the retry.
    override fun invoke(urlMap: Map<String, String>, token: OAuthToken?) {
        if (viewModel.retryGetBillSummaries) {
            viewModel.retryGetBillSummaries = false
            viewModel.getBillSummaries(urlMap, selectedAccountNumber, false, accountMap)
        } else {
            viewModel.retryGetBillSummaries = true
            // The second failure goes to returnToUrlView instead of updateUIState, which is the
            // only difference from BillSummariesRetryLambda.
            viewModel.returnToUrlView(com.jalvador.converged.model.Resource.error(
                    ErrorResponse(ErrorCode.HTTP401)))
        }
    }
}
