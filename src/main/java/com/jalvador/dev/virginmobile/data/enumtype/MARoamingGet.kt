/*
 * Parses roaming state strings by exact match, and values other than "ENABLED" or "DISABLED" give
 * Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MARoamingGet(val type: String) {
    Enabled("ENABLED"),
    Disabled("DISABLED"),
    Unknown("UNKNOWN");

    companion object {
        private val map = MARoamingGet.values().associateBy(MARoamingGet::type)
        fun from(type: String) = map[type] ?: MARoamingGet.Unknown
    }
}
