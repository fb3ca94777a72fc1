/*
 * Maps a numeric slot index to a directive given as a string.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class Slot (
    @SerializedName("slotIndex") val slotIndex: Int,
    @SerializedName("slotDirective") val slotDirective: String
)
