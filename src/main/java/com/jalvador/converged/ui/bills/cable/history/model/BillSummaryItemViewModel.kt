/*
 * Row for one bill: date, amount due and link, with isMobile defaulting to false.
 */
package com.jalvador.converged.ui.bills.cable.history.model

data class BillSummaryItemViewModel(
    val date: String,
    val amount: Double,
    val url: String,
    val isMobile: Boolean = false
) : BillSummaryViewModel
