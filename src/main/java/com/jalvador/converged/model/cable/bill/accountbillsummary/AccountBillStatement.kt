/*
 * Gson model of a bill statement's direct-debit flag and its payment and viewing links.
 */
package com.jalvador.converged.model.cable.bill.accountbillsummary

import com.google.gson.annotations.Expose

class AccountBillStatement {

    @Expose
    var isDirectDebit: Boolean? = null
    @Expose
    var paymentURL: String? = null
    @Expose
    var viewBillURL: String? = null
}
