package com.jalvador.converged.model.mobile.capping

import logging.log

enum class MACappingLimitStatus(val status: String) {
    Active("ACTIVE"),
    Idle("IDLE"),
    Unknown("UNKNOWN");

    companion object {
        /**
         * Exact, case-sensitive match; any other string, including empty, gives Unknown. Logs
         * every call.
         */
        fun from(s: String): MACappingLimitStatus {
            "Cap from: $s".log()
            return values().firstOrNull { it.status == s } ?: Unknown
        }
    }
}
