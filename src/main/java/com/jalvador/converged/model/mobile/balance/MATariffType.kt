/*
 * Maps a tariff type string to its enum constant by exact, case-sensitive match.
 */
package com.jalvador.converged.model.mobile.balance

enum class MATariffType(val type: String) {
    Contract("CONTRACT"),
    Payg("PAYG"),
    Unknown("UNKNOWN");

    companion object {
        private val map = MATariffType.values().associateBy(MATariffType::type)

        /**
         * A null or unmatched string, such as "payg", returns Unknown.
         */
        fun from(type: String?): MATariffType = map[type] ?: Unknown
    }
}
