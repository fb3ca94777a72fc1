/*
 * Enumerates login-state attribute keys; all three entries keep the default value of false.
 */
package com.jalvador.converged.notifications

enum class BrazeAttribute(val key: String, val value: Boolean = false) {
    CABLE_LOGGED_IN("cable_logged_in"),
    MOBILE_SIM_LOGGED_IN("mobile_sim_logged_in"),
    MOBILE_ECARE_LOGGED_IN("mobile_ecare_logged_in")
}
