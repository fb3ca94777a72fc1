/*
 * Maps account type strings to cases ignoring case by upper-casing the input, so "fullaccess"
 * gives FullAccess and unmatched strings give Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MAAccountType(val type: String) {
    Generic("GENERIC"),
    FullAccess("FULLACCESS"),
    Restricted("RESTRICTED"),
    Unknown("UNKNOWN");

    companion object {
        private val map = values().associateBy(MAAccountType::type)
        fun from(type: String) = map[type.toUpperCase()] ?: Unknown
    }
}
