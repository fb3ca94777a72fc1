/*
 * Describes one urgent help banner for display. Each @SerializedName binds a Kotlin property to
 * its snake_case JSON key, such as text_colour to textColor.
 */
package com.jalvador.converged.model.help

import com.google.gson.annotations.SerializedName

data class UrgentHelpAlert(
    @SerializedName("heading")
    val heading: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("text_colour")
    val textColor: String,
    @SerializedName("background_colour")
    val backgroundColor: String,
    @SerializedName("web_url")
    val webUrl: String,
    @SerializedName("helpshift_article_id")
    val helpshiftArticleId: String,
)
