/*
 * Header styling for a diagnostics screen: icon, title, and text and background colors, all
 * required.
 */
package com.jalvador.converged.model.cable.diagnostics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Header(
    val icon: String,
    val title: String,
    @SerializedName("text_color")
    val textColor: String,
    @SerializedName("bg_color")
    val bgColor: String
) : Serializable
