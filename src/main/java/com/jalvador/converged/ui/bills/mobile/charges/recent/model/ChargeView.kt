/*
 * Holds one charge's raw values, each mutable and defaulted so an empty instance can be built; the
 * functions in RecentChargesViewKt turn these fields into display text.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent.model

data class ChargeView(
    var serviceCategory: String = "",
    var serviceTypeId: String = "",
    var serviceTypeName: String = "",
    var otherNumber: String = "",
    var startTime: String = "",
    var actualVolume: Int = 0,
    var ratingVolume: Int = 0,
    var freeVolume: Int = 0,
    var measureUnit: String = "",
    var actualChargeAmt: Double = 0.0,
    var consolidatedCharge: Boolean = false
)
