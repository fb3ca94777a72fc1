/*
 * Groups tooltips keyed by string with a separate string-to-string map.
 */
package com.jalvador.converged.model.mobile.tooltip

data class AllowanceTooltips(
    val tooltips: Map<String, Tooltip>,
    val summary_tab_payg_about: Map<String, String>
)
