/*
 * Describes what one slot shows: a numeric directive, its content list, a background string, and a
 * url that defaults to empty when omitted in Kotlin code.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class SlotDirective (
        @SerializedName("slotDirective")
        var slotDirective: Int,
        @SerializedName("content")
        var views: List<Content>,
        @SerializedName("background")
        var background: String,
        @SerializedName("url")
        var url: String = ""
)
