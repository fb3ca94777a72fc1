/*
 * Groups a bill's payment section: balance brought forward, previous bill balance, received
 * payments with their total, and display text.
 */
package com.jalvador.converged.model.cable.bill.paymentdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

class PaymentDetails {

    @Expose var balanceBroughtForwardAmount: BillAmount? = null
    @Expose var balanceBroughtForwardDescription: String? = null
    @Expose var previousBalance: PreviousBalance? = null

    /**
     * Starts empty rather than null when constructed in Kotlin.
     */
    @Expose var paymentItems: List<PaymentItem> = listOf()
    @Expose var totalPaymentReceivedAmount: BillAmount? = null
    @Expose var totalPaymentReceivedDescription: String? = null
    @Expose var title: String? = null
}
