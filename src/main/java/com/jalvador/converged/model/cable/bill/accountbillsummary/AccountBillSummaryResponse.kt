/*
 * Top-level Gson response combining the account balance, the bill entries and the recent card
 * payments.
 */
package com.jalvador.converged.model.cable.bill.accountbillsummary

import com.google.gson.annotations.Expose

class AccountBillSummaryResponse {
    /**
     * The defaults keep absent keys non-null, giving an empty balance and empty lists.
     */
    @Expose
    var accountBalance = BillSummaryAccountBalance()
    @Expose
    var bill: List<AccountBalanceBillItem> = emptyList()
    @Expose
    var latestCardPayments: List<AccountBalanceCardPaymentItem> = emptyList()
}
