/*
 * Maps limit status strings to enum constants and logs every lookup.
 */
package com.jalvador.converged.model.mobile.capping

import logging.Logger

enum class MACappingLimitStatus(val status: String) {
    Active("ACTIVE"),
    Idle("IDLE"),
    Unknown("UNKNOWN");

    companion object {
        fun from(s: String): MACappingLimitStatus {
            Logger.log("Cap from: $s")
            // Case-sensitive match, so any other text, such as "active", falls back to Unknown.
            return values().firstOrNull { it.status == s } ?: Unknown
        }
    }
}
