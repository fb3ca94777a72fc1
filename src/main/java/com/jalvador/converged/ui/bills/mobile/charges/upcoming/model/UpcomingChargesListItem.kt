/*
 * One upcoming charge, made of a category code, an integer amount and a currency.
 */
package com.jalvador.converged.ui.bills.mobile.charges.upcoming.model

data class UpcomingChargesListItem(val category: String, val amount: Int, val currency: String)
