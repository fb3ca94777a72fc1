/*
 * Holds a charge code, an integer amount and a currency tied to an OfferingId.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class Discount(
    val chargeAmt: Int,
    val chargeCode: String,
    val currency: String,
    val offeringId: OfferingId
)
