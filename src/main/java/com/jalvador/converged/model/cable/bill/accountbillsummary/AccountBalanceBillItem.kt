/*
 * One bill entry in an account bill summary, read by Gson into nullable fields, with amounts held
 * in BillAmount and BillCharge and its payment and view links in a nested AccountBillStatement.
 */
package com.jalvador.converged.model.cable.bill.accountbillsummary

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount
import com.jalvador.converged.model.cable.bill.charges.BillCharge

/**
 * The Boolean flags are nullable, so a key missing from the JSON leaves them null rather than
 * false, and callers must treat null as its own case.
 */
data class AccountBalanceBillItem(
    @Expose
    var billHRef: String? = null,
    @Expose
    var statementCode: String? = null,
    @Expose
    var billDate: String? = null,
    @Expose
    var billingPeriod: String? = null,
    @Expose
    var billNumber: String? = null,
    @Expose
    var billPaymentMessage: String? = null,
    @Expose
    var hasServiceChanged: Boolean? = null,
    @Expose
    var isFirstBill: Boolean? = null,
    @Expose
    var paymentDueDate: String? = null,
    @Expose
    var overdueAmount: BillCharge? = null,
    @Expose
    var totalAmountDue: BillAmount? = null,
    @Expose
    var statement: AccountBillStatement? = null
)
