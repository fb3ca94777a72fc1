/*
 * Maps type strings to enum constants; from returns Unknown for any string with no match.
 */
package com.jalvador.converged.model.mobile.config

enum class PaygPlanType(val type: String) {
    Data("DATA"),
    Voice("VOICE"),
    Texts("SMS"),
    Unknown("UNKNOWN");

    companion object {
        private val map = values().associateBy(PaygPlanType::type)

        fun from(type: String) = map[type] ?: Unknown
    }
}
