/*
 * Looks up capping set actions by exact string. Unlike the other enums here it has no fallback, so
 * unmatched input returns null.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MACappingSet(val type: String) {
    Add("ADD"),
    Modify("MODIFY"),
    Delete("DELETE");

    companion object {
        private val map = MACappingSet.values().associateBy(MACappingSet::type)
        fun from(type: String) = map[type]
    }
}
