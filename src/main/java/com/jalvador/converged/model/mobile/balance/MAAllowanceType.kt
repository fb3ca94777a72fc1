/*
 * Turns allowance type strings into constants through a prebuilt lookup; matching is exact, so any
 * other string gives Unknown.
 */
package com.jalvador.converged.model.mobile.balance

enum class MAAllowanceType(val type: String) {
    Data("DATA"),
    Calls("AIRTIME"),
    Texts("SMS"),
    Unknown("UNKNOWN");

    companion object {
        private val map = values().associateBy(MAAllowanceType::type)
        fun from(type: String) = map[type] ?: Unknown
    }
}
