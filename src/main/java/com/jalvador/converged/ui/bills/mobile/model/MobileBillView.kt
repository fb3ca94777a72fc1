/*
 * Holds the current mobile bill's display state: amounts, billing period timestamps, due dates and
 * account choices. Properties declared in the body, such as payment status and outstanding
 * balance, are assigned separately and left out of equals and copy.
 */
package com.jalvador.converged.ui.bills.mobile.model

/**
 * Data model providing data for current mobile bills
 */
data class MobileBillView(

    val latestBillAmountDisplay: String,
    val latestBillAmount: Double,
    val billStartDate: Long,
    val billEndDate: Long,

    var paymentDue: String? = null,
    var directDebitDue: String? = null,

    val latestBillUrl: String? = null,

    val selectedAccountNumber: String,
    var accountNumbers: List<String> = emptyList(),

    var noPaymentIsDue: Boolean = false,

    var dueDateDisplayState: DueDateDisplayState,
    var paymentDueInFuture: Boolean,
) {

    var paymentStatus: PaymentStatus? = null

    var isESBAheadOfEBP: Boolean = false

    var outstandingBalance: String? = null

    var hasOutstandingBillAmt: Boolean = true
}
