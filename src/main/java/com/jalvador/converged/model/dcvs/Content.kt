/*
 * Gson-mapped content item whose JSON keys match the property names; every field defaults to empty
 * text or false, so keys missing from the JSON keep those defaults.
 */
package com.jalvador.converged.model.dcvs

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("type")
    var type: String = "",
    @SerializedName("text")
    var text: String = "",
    @SerializedName("superscript")
    var superscript: String = "",
    @SerializedName("subscript")
    var subscript: String = "",
    @SerializedName("colour")
    var colour: String = "",
    @SerializedName("url")
    var url: String ="",
    @SerializedName("paddingVertical")
    var paddingVertical: Boolean = false
)
