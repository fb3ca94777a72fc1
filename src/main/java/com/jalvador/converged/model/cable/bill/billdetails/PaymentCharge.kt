/*
 * Pairs a payment description with its BillAmount; fields missing from the JSON stay null.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

data class PaymentCharge(
        @Expose
        var description: String? = null,
        @Expose
        var charge: BillAmount? = null)
