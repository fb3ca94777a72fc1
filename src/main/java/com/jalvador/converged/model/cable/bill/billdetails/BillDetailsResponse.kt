/*
 * Top-level model of a bill's details, joining bill dates and messages with current and changed
 * package charges, payments, the total due and the account statement.
 */
package com.jalvador.converged.model.cable.bill.billdetails

import com.google.gson.annotations.Expose
import com.jalvador.converged.model.cable.bill.BillAmount
import com.jalvador.converged.model.cable.bill.accountbillsummary.AccountBillStatement

/**
 * Every field is nullable with a default, so a key missing from the JSON stays null; dates are
 * kept as raw strings.
 */
data class BillDetailsResponse(
        @Expose
        var billDate: String? = null,
        @Expose
        var billNumber: String? = null,
        @Expose
        var billPaymentMessage: String? = null,
        @Expose
        var paymentDueDate: String? = null,
        @Expose
        var currentMonthPackageCharges: CurrentMonthPackageCharges? = null,
        @Expose
        var totalAmountDue: BillAmount? = null,
        @Expose
        var packageChangeCharges: PackageChangeCharges? = null,
        @Expose
        var payments: BillPayment? = null,
        @Expose
        var statement: AccountBillStatement? = null
)
