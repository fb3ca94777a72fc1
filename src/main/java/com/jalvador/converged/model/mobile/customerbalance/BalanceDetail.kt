/*
 * Describes one balance instance: an integer amount, validity times kept as strings, and an
 * expireTimeSpecified flag.
 */
package com.jalvador.converged.model.mobile.customerbalance

data class BalanceDetail(
    val amount: Int,
    val balanceInstanceId: String,
    val effectiveTime: String,
    val expireTime: String,
    val expireTimeSpecified: Boolean
)
