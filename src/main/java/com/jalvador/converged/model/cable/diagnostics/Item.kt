/*
 * One entry of a Component's items: optional icon, text and image, plus a button's text, action
 * and location read from snake_case JSON keys.
 */
package com.jalvador.converged.model.cable.diagnostics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Item(
    val icon: String?,
    val text: String?,
    @SerializedName("image_url")
    val imageUrl: String?,
    @SerializedName("button_text")
    val buttonText: String?,
    @SerializedName("button_action")
    val buttonAction: String?,
    @SerializedName("button_location")
    val buttonLocation: String?
) : Serializable
