/*
 * Caches an already-unwrapped bill-summaries response through the same setter that
 * BillSummariesCacheUpdate uses.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse

class BillUrlCacheUpdate(
    private val viewModel: MobileBillsViewModel,
    private val billSummResponse: BillSummariesResponse
) {

    suspend fun run() {
        viewModel.apiCacheRepo.setBillSummaries(billSummResponse)
    }
}
