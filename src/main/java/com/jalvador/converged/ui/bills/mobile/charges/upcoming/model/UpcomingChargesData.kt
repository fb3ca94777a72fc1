/*
 * Holds a list of upcoming charges together with their total amount as text.
 */
package com.jalvador.converged.ui.bills.mobile.charges.upcoming.model

class UpcomingChargesData(val chargesList: List<UpcomingChargesListItem>, val totalAmount: String)
