/*
 * Pairs an icon, name and amount with its detail data, which defaults to an empty
 * ChargeDetailView.
 */
package com.jalvador.converged.ui.bills.cable.charges.model

import com.jalvador.converged.ui.bills.cable.charges.detail.model.ChargeDetailView

data class ChargeTypeView(
    val icon: Int,
    val name: String,
    val amount: Double,
    val chargeDetailView: ChargeDetailView = ChargeDetailView()
)
