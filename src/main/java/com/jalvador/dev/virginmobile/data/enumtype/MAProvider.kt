/*
 * Maps the provider codes "VM" and "EE" by exact match, and any other code gives Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MAProvider(val type: String) {
    VM("VM"),
    EE("EE"),
    Unknown("UNKNOWN");

    companion object {
        private val map = MAProvider.values().associateBy(MAProvider::type)
        fun from(type: String) = map[type] ?: Unknown
    }
}
