/*
 * Records volume counts as whole numbers with a measure unit and two Boolean flags; all seven
 * properties must be given.
 */
package com.jalvador.converged.model.mobile.upcomingcharges

data class VolumeInfo(
    val actualVolume: Int,
    val discountVolume: Int,
    val freeVolume: Int,
    val measureUnit: String,
    val ratingVolume: Int,
    val ratingVolumeSpecified: Boolean,
    val freeVolumeSpecified: Boolean,


)
