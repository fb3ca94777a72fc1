/*
 * Maps tariff type strings to enum values, and returns Unknown for any string that matches no
 * entry exactly.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MATariffType(val type: String) {

	Contract("CONTRACT"),
	Payg("PAYG"),
	Unknown("UNKNOWN");

	companion object {
		fun from(type: String): MATariffType {
			return map[type] ?: Unknown
		}

		private val map = values().associateBy(MATariffType::type)
	}
}
