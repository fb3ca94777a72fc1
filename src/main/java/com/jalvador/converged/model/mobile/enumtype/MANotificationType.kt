/*
 * Parses a notification type code into Soft or Hard. Any string other than the two known codes
 * falls back to Soft.
 */
package com.jalvador.converged.model.mobile.enumtype

enum class MANotificationType(val type: String) {
    Soft("SOFT"),
    Hard("HARD");

    companion object {

         private val values = MANotificationType.values()
        private val map = values.associateBy(MANotificationType::type)
        fun from(type: String): MANotificationType {
            return map[type] ?: Soft
        }

    }
}
