/*
 * Pairs separate urgent help alerts for the mobile and cable cases.
 */
package com.jalvador.converged.model.help

data class UrgentHelpAlertObject(
    val mobile: UrgentHelpAlert,
    val cable: UrgentHelpAlert,
)
