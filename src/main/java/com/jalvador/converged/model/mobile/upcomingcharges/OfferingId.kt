/*
 * Keys an offering by two strings; data-class equality compares both fields.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class OfferingId(
    val offeringkey: String,
    val purchaseSeq: String
)
