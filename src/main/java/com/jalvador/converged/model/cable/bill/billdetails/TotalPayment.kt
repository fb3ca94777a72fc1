/*
 * Pairs a total payment label with its BillAmount; @Expose marks both fields for Gson's
 * expose-only filtering.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

data class TotalPayment(
        @Expose
        var totalPaymentDescription: String? = null,
        @Expose
        var totalPaymentAmount: BillAmount? = null)
