/*
 * Maps each chat access screen to a fixed screen id string, giving every enum constant its own
 * distinct id.
 */
package com.jalvador.converged.ui.contactus

object ChatAccessScreenMapper {
    /**
     * The when has no else branch, so it must name every ChatAccessScreens constant, and a newly
     * added constant stops compiling until it gets an id here.
     */
    fun getScreenId(screen: ChatAccessScreens): String {
        return when (screen) {
            ChatAccessScreens.MOBILE_MORE_SCREEN -> "evdedex_more_mobile"
            ChatAccessScreens.CABLE_MORE_SCREEN -> "evdedex_more_cable"
            ChatAccessScreens.MOBILE_SERVICES_SCREEN -> "evdedex_mob_services"
            ChatAccessScreens.ORDERS_SCREEN -> "evdedex_orders"
            ChatAccessScreens.DIAGNOSTIC_RESULTS_SCREEN -> "evdedex_diag"
            ChatAccessScreens.STATUS_SCREEN -> "evdedex_status"
            ChatAccessScreens.MOBILE_BILLS_SCREEN -> "evdedex_bills_mobile"
            ChatAccessScreens.CABLE_BILLS_SCREEN -> "evdedex_bills_cable"
            ChatAccessScreens.MOBILE_HELP_SCREEN -> "evdedex_show_mobile"
            ChatAccessScreens.CABLE_HELP_SCREEN -> "evdedex_show_cable"
            ChatAccessScreens.MOBILE_UPGRADE_PLAN_SCREEN -> "evdedex_upgrade_plan"
        }
    }
}
