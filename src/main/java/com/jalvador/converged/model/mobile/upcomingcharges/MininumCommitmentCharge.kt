/*
 * Holds a charge amount, code, currency and currencySpecified flag for an OfferingId.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class MininumCommitmentCharge(
    val chargeAmt: Int,
    val chargeCode: String,
    val currency: String,
    val currencySpecified: Boolean,
    val offeringId: OfferingId
)
