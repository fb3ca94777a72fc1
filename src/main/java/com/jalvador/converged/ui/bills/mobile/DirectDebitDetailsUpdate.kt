/*
 * Publishes direct-debit details to the view model by assigning its _directDebitDetailsLiveData
 * value when run is called.
 */
package com.jalvador.converged.ui.bills.mobile

import com.jalvador.converged.ui.bills.cable.directdebit.model.DirectDebitDetailsView

class DirectDebitDetailsUpdate(
    private val viewModel: MobileBillsViewModel,
    private val directDebitDetailsView: DirectDebitDetailsView
) {

    suspend fun run() {
        viewModel._directDebitDetailsLiveData.value = directDebitDetailsView
    }
}
