/*
 * Maps capping change state strings by exact, case-sensitive match on the stored state. Any other
 * string, including lowercase forms such as "pending", gives Unknown rather than null.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MACappingChange(val state: String) {
    CURRENT("CURRENT"),
    PENDING("PENDING"),
    IMMEDIATE("IMMEDIATE"),
    IMMEDIATE_NO_PREVIOUS_ALLOWANCE("IMMEDIATE_NO_PREVIOUS_ALLOWANCE"),
    NEXT_BILL_CYCLE("NEXT_BILL_CYCLE"),
    OFF("OFF"),
    Unknown("UNKNOWN");

    companion object {
        private val map = values().associateBy(MACappingChange::state)
        fun from(state: String) = map[state] ?: Unknown
    }
}
