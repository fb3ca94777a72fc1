/*
 * Maps string codes to notification identifiers. The companion lookup turns any unrecognised code
 * into Unknown.
 */
package com.jalvador.converged.model.mobile.enumtype

enum class MANotificationId(val id: String) {
    IsLowContract("ISLOW_CONTRACT"),
    IsLowPayM("ISLOW_PAYM"),
    SimSwap1("SIM_SWAP_1"),
    SimSwap2("SIM_SWAP_2"),
    SimSwap3("SIM_SWAP_3"),
    Unknown("Unknown");

    companion object {

        private val values = MANotificationId.values()
        private val map = values.associateBy(MANotificationId::id)
        /**
         * The match is exact and case-sensitive, so "sim_swap_1" yields Unknown rather than
         * SimSwap1.
         */
        fun from(id: String): MANotificationId {
            return map[id] ?: Unknown
        }

    }
}
