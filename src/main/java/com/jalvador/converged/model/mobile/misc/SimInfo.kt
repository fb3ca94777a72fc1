/*
 * Groups SIM carrier entries into three separate lists: confirmed, roamingAll and eeHosted.
 */
package com.jalvador.converged.model.mobile.misc

data class SimInfo(
    val confirmed: List<SimCarrierInfo>,
    val roamingAll: List<SimCarrierInfo>,
    val eeHosted: List<SimCarrierInfo>
)
