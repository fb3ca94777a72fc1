/*
 * Maps a boolean network flag to an enum constant that carries its string form.
 */
package com.jalvador.converged.model.mobile.mobilenetwork

enum class MAMobileNetwork(val type: String) {
    Enabled("ENABLED"),
    Disabled("DISABLED"),
    Unknown("UNKNOWN");

    companion object {
        /**
         * Never returns Unknown: true gives Enabled and false gives Disabled.
         */
        fun from(type: Boolean): MAMobileNetwork {
            return if (type) Enabled else Disabled
        }
    }
}
