/*
 * Maps notification type strings by exact match, so anything other than "HARD", including
 * lowercase "hard", gives Soft.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MANotificationType(val type: String) {
    Soft("SOFT"),
    Hard("HARD");

    companion object {
        private val map = MANotificationType.values().associateBy(MANotificationType::type)
        fun from(type: String) = map[type] ?: Soft
    }
}
