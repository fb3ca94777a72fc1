/*
 * Gson maps JSON volume fields, whose names differ from the properties, into three nullable
 * integers and a unit string.
 */
package com.jalvador.converged.model.mobile.charges

import com.google.gson.annotations.SerializedName

data class VolumeInfo(
    @SerializedName("actualVolume")
    var actual: Int?,

    @SerializedName("ratingVolume")
    var rating: Int?,

    @SerializedName("freeVolume")
    var free: Int?,

    @SerializedName("measureUnit")
    val measureUnit: String?
)
