/*
 * One received payment: its amount, date kept as a string, and description, all nullable.
 */
package com.jalvador.converged.model.cable.bill.paymentdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

class PaymentItem {

    @Expose
    var amount: BillAmount? = null

    @Expose
    var date: String? = null

    @Expose
    var description: String? = null
}
