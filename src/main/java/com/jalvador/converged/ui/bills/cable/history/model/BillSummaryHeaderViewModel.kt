/*
 * Row holding the year text shown above a group of bills.
 */
package com.jalvador.converged.ui.bills.cable.history.model

data class BillSummaryHeaderViewModel(
    val date: String
) : BillSummaryViewModel
