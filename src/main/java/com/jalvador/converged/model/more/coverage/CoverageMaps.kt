/*
 * Gson maps each JSON object's "carrier" and "url" keys onto one coverage entry.
 */
package com.jalvador.converged.model.more.coverage

import com.google.gson.annotations.SerializedName

data class CoverageMaps(
    @SerializedName("carrier")
    val carrier: String,
    @SerializedName("url")
    val url: String
)
