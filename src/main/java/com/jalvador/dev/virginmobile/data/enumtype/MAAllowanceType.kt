/*
 * Maps allowance strings by exact match, so "AIRTIME" gives Calls and "SMS" gives Texts, but
 * lowercase "sms" gives Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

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
