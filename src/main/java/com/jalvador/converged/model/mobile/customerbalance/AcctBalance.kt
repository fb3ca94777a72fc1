/*
 * Describes one balance type: currency, deposit and refund flags held as strings, detail entries
 * and an integer total.
 */
package com.jalvador.converged.model.mobile.customerbalance

data class AcctBalance(
    val balanceDetail: List<BalanceDetail>,
    val balanceType: String,
    val balanceTypeName: String,
    val currencyId: String,
    val isDeposit: String,
    val isRefund: String,
    val totalAmount: Int
)
