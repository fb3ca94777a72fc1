/*
 * Gson model for one recent card payment, giving its amount and its channel and status, each as a
 * code plus a description, all nullable.
 */
package com.jalvador.converged.model.cable.bill.accountbillsummary

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

class AccountBalanceCardPaymentItem {
    @Expose
    var lastUpdateDateTime: String? = null
    @Expose
    var paymentAmount: BillAmount? = null
    @Expose
    var paymentChannelCode: String? = null
    @Expose
    var paymentChannelDescription: String? = null
    @Expose
    var paymentStatusCode: String? = null
    @Expose
    var paymentStatusDescription: String? = null
    /**
     * This is an Int here but a String in AccountBalanceBillItem, so comparing the two needs a
     * conversion.
     */
    @Expose
    var statementCode: Int? = null
}
