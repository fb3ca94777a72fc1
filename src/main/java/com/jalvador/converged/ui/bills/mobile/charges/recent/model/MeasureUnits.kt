package com.jalvador.converged.ui.bills.mobile.charges.recent.model

/**
 * Units a recent charge's volume is measured in, as the charges response names them.
 */
enum class MeasureUnits(val id: String) {
    SECOND("SECOND"),
    MINUTE("MINUTE"),
    TEXT("ITEM")
}
