/*
 * Groups a bill's payment details: the previous bill and the total payment received.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose

data class BillPayment(
        @Expose
        var previousBill: PreviousBill? = null,
        @Expose
        var totalPaymentReceived: TotalPayment? = null
)
