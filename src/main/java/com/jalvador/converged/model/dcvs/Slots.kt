/*
 * Groups every SlotDirective that applies to one numbered slot.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class Slots (
    @SerializedName("slot")
    var slot: Int,
    @SerializedName("slotDirectives")
    var slotDirectives: List<SlotDirective>
)
