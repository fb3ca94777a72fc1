/*
 * Roaming states with no Unknown case, so unmatched strings default to Disabled, and lowercase
 * "enabled" also gives Disabled.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MARoamingSet(val type: String) {
    Enabled("ENABLED"),
    Disabled("DISABLED");

    companion object {
        private val map = MARoamingSet.values().associateBy(MARoamingSet::type)
        fun from(type: String) = map[type] ?: Disabled
    }
}
