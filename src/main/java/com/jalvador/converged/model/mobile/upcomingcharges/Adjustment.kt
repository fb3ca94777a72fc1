/*
 * Holds one adjustment as immutable values: a charge code, a currency and three integer amounts.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class Adjustment(
    val adjustmentAmount: Int,
    val chargeCode: String,
    val currency: String,
    val currencySpecified: Boolean,
    val discountAmount: Int,
    val originalAmount: Int
)
