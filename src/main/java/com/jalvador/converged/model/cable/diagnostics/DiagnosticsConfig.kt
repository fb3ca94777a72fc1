/*
 * Describes a diagnostics screen for some response codes: optional header, component body, screen
 * type and web URL.
 */
package com.jalvador.converged.model.cable.diagnostics

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Header, Component and Item must stay Serializable too.
 */
class DiagnosticsConfig(
    @SerializedName("response_codes")
    val responseCodes: List<String>,
    @SerializedName("screen_type")
    val screenType: String? = "",
    @SerializedName("web_url")
    val webUrl: String? = "",
    val header: Header?,
    val body: List<Component>
) : Serializable {

    companion object {
        const val SCREEN_TYPE_NATIVE = "native"
    }
}
