/*
 * Holds the editable state of a direct debit details screen, with every field defaulting to an
 * empty string, true or an empty map.
 */
package com.jalvador.converged.ui.bills.cable.directdebit.model

data class DirectDebitDetailsView(
    var name: String = "",
    var accountNumber: String = "",
    var sortCode: String = "",
    var directDebitDetailsVisible: Boolean = true,
    var accountMap: Map<String, String> = mapOf(),
    var getBillSummaries: Boolean = true
)
