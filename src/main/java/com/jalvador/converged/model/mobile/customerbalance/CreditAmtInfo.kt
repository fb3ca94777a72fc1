/*
 * Describes one credit amount entry with string effective and expiry times and a limitClass.
 */
package com.jalvador.converged.model.mobile.customerbalance

data class CreditAmtInfo(
    val amount: Int,
    val effectiveTime: String,
    val expireTime: String,
    val limitClass: String
)
