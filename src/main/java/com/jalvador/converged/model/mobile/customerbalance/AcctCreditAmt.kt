/*
 * Describes one credit limit type with its info entries and its integer total, remaining and used
 * amounts.
 */
package com.jalvador.converged.model.mobile.customerbalance

data class AcctCreditAmt(
    val creditAmtInfo: List<CreditAmtInfo>,
    val creditLimitType: String,
    val creditLimitTypeName: String,
    val totalCreditAmt: Int,
    val totalRemainAmt: Int,
    val totalUsageAmt: Int
)
