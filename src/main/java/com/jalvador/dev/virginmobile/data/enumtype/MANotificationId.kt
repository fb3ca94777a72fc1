/*
 * Maps notification id strings by exact match. Unknown's own id is mixed-case "Unknown", and any
 * unmatched id such as "UNKNOWN" also falls back to Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MANotificationId(val id: String) {
    IsSuspended("IS_SUSPENDED"),
    IsLowContract("ISLOW_CONTRACT"),
    IsLowPayM("ISLOW_PAYM"),
    SimSwap1("SIM_SWAP_1"),
    SimSwap2("SIM_SWAP_2"),
    SimSwap3("SIM_SWAP_3"),
    Unknown("Unknown");

    companion object {
        private val map = MANotificationId.values().associateBy(MANotificationId::id)
        fun from(id: String) = map[id] ?: Unknown
    }
}
