/*
 * A typed value statement made of numbered slot groups; both fields default to empty.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class ValueStatement (
    @SerializedName("type")
    var type: String = "",

    @SerializedName("slots")
    var slots: List<Slots> = emptyList()
)
