/*
 * Caches only the data field of a bill-summaries resource in the view model's repository, so the
 * resource's status is not stored.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.model.mobile.billsummaries.BillSummariesResponse

class BillSummariesCacheUpdate(
    private val viewModel: MobileBillsViewModel,
    private val billSummariesResponse: com.jalvador.converged.model.Resource<BillSummariesResponse>
) {

    suspend fun run() {
        viewModel.apiCacheRepo.setBillSummaries(billSummariesResponse.data)
    }
}
