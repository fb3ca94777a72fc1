/*
 * Roaming states with their server strings; typeMap finds a state from its string.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MARoaming(val value: String) {
    Enabled("ENABLED"),
    Disabled("DISABLED"),
    Unknown("UNKNOWN");

    companion object {
        val typeMap = values().associateBy(MARoaming::value)
    }
}
