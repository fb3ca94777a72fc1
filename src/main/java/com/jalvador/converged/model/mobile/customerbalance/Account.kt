/*
 * Groups an account's balance, credit and outstanding lists; only outstandingAmt is nullable.
 */
package com.jalvador.converged.model.mobile.customerbalance

data class Account(
    val acctBalance: List<AcctBalance>,
    val acctCreditAmt: List<AcctCreditAmt>,
    val acctId: Any,
    val outstandingAmt: List<OutstandingAmt>?
)
