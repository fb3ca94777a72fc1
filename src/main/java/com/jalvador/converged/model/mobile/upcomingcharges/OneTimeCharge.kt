/*
 * Holds one one-time charge's amounts and codes; chargeType alone defaults to null and may be
 * omitted.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class OneTimeCharge(
    val chargeAmt: Int,
    val chargeCode: String,
    val chargeTime: String,
    val chargeType: String? = null,
    val currency: String,
    val currencySpecified: Boolean,
    val discountAmount: Int,
    val originalAmount: Int,
    val chargeTimeSpecified: Boolean
)
