/*
 * Gson model of the account's balances and limits as BillAmount values, plus a disconnection
 * status kept as plain text; every field may be null.
 */
package com.jalvador.converged.model.cable.bill.accountbillsummary

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount

class BillSummaryAccountBalance {
    @Expose
    var creditLimit: BillAmount? = null
    @Expose
    var latestCurrentBalance: BillAmount? = null
    @Expose
    var latestOutstandingBalance: BillAmount? = null
    @Expose
    var minimumPayment: BillAmount? = null
    @Expose
    var nonPayDisconnectionStatus: String? = null
    @Expose
    var shadowCreditLimit: BillAmount? = null
}
