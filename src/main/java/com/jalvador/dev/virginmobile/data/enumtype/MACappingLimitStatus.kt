/*
 * Maps capping limit status strings by exact match, so "ACTIVE" gives Active while "active" or
 * unrecognised values give Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MACappingLimitStatus(val status: String) {
    Active("ACTIVE"),
    Idle("IDLE"),
    Unknown("UNKNOWN");

    companion object {
        private val map = MACappingLimitStatus.values().associateBy(MACappingLimitStatus::status)
        fun from(status: String) = map[status] ?: Unknown
    }
}
