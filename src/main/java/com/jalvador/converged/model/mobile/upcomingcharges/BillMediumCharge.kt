/*
 * Describes one charge by its amounts, currency, type and OfferingId; only chargeInfo is nullable,
 * and it defaults to null.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class BillMediumCharge(
    val chargeAmt: Int,
    val chargeCode: String,
    val chargeInfo: String? = null,
    val currency: String,
    val currencySpecified: Boolean,
    val discountAmount: Int,
    val offeringId: OfferingId,
    val originalAmount: Int,
    val type: String
)
