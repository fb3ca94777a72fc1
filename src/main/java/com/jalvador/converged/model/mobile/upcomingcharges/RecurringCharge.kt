/*
 * Holds a recurring charge's amounts, codes, start time and OfferingId; no field has a default.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class RecurringCharge(
    val chargeAmt: Int,
    val chargeCode: String,
    val currency: String,
    val currencySpecified: Boolean,
    val discountAmount: Int,
    val offeringId: OfferingId,
    val originalAmount: Int,
    val startTime: String
)
