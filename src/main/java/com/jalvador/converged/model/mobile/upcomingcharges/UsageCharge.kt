/*
 * Holds one usage charge's amounts as whole numbers, with its volume details; only serviceType may
 * be left out, defaulting to null.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class UsageCharge(
    val chargeAmt: Int,
    val chargeCode: String,
    val currency: String,
    val currencySpecified: Boolean,
    val discountAmount: Int,
    val originalAmount: Int,
    val serviceType: String?=null,
    val volumeInfo: VolumeInfo
)
