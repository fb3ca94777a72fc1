/*
 * Service categories keyed by one-letter codes; from matches a code ignoring case and returns null
 * when nothing matches.
 */
package com.jalvador.converged.model.cable.user

enum class ServiceCategoryType(val code: String) {
    Broadband("D"),
    TV("C"),
    Phone("T");

    companion object {
        fun from(findValue: String): ServiceCategoryType? = ServiceCategoryType.values().find { it.code.equals(findValue, ignoreCase = true) }
    }
}
