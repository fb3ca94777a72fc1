/*
 * Maps capping change type strings to enum constants.
 */
package com.jalvador.converged.model.mobile.capping

enum class MACappingSet(val type: String) {
    Add("ADD"),
    Modify("MODIFY"),
    Delete("DELETE");

    companion object {
        private val map = MACappingSet.values().associateBy(MACappingSet::type)
        /**
         * Unmatched or differently cased text returns null.
         */
        fun from(type: String) = map[type]
    }
}
