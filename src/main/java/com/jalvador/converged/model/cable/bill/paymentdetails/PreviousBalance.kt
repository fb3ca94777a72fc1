/*
 * Describes the prior bill's balance: amount, identifier and description, with its date wrapped in
 * DateInMillis milliseconds.
 */
package com.jalvador.converged.model.cable.bill.paymentdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

class PreviousBalance {

    @Expose
    var amount: BillAmount? = null

    @Expose
    var billDate: DateInMillis? = null

    @Expose
    var billDescription: String? = null

    @Expose
    var billId: String? = null
}
