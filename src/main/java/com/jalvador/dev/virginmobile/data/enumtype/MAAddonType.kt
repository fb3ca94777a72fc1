/*
 * Parses add-on type strings ignoring case, so "data" gives Data and everything else gives
 * Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MAAddonType(val type: String) {
    Data("DATA"),
    Unknown("UNKNOWN");

    companion object {
        private val map = values().associateBy(MAAddonType::type)
        fun from(type: String) = map[type.toUpperCase()] ?: Unknown
    }
}
