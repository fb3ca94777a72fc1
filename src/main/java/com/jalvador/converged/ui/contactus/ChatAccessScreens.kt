/*
 * Lists screens chat can be opened from, each with a paramName that repeats across constants, e.g.
 * both help screens use Help, so it cannot identify a screen alone.
 */
package com.jalvador.converged.ui.contactus

enum class ChatAccessScreens(val paramName: String) {
    MOBILE_SERVICES_SCREEN("services"),
    MOBILE_UPGRADE_PLAN_SCREEN("plan"),
    MOBILE_MORE_SCREEN("help"),
    CABLE_MORE_SCREEN("more"),
    MOBILE_HELP_SCREEN("Help"),
    CABLE_HELP_SCREEN("Help"),
    STATUS_SCREEN("status"),
    CABLE_BILLS_SCREEN("Bills"),
    MOBILE_BILLS_SCREEN("Bills"),
    ORDERS_SCREEN("orders"),
    DIAGNOSTIC_RESULTS_SCREEN("Diagnostics")
}
