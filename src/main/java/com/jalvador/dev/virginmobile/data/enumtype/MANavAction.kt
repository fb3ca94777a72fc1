/*
 * Maps navigation action strings ignoring case. Unknown input falls back to NONE, so "topup" gives
 * TOPUP and "home" gives NONE.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MANavAction(val type: String) {
    NONE("NONE"),
    SHOW_ADDON_MESSAGE("SHOW_ADDON_MESSAGE"),
    SHOW_TOPUP_MESSAGE("SHOW_TOPUP_MESSAGE"),
    ADDON("ADDON"),
    TOPUP("TOPUP"),
    CONTROLS("CONTROLS");

    companion object {
        private val map = MANavAction.values().associateBy(MANavAction::type)
        fun from(type: String) = map[type.toUpperCase()] ?: NONE
    }
}
