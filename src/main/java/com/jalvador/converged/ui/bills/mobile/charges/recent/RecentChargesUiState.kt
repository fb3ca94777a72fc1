/*
 * Models the states of the recent charges screen: loading, error, or a current or previous charges
 * period. Each period state holds a formatted amount, charges grouped in a map keyed by Long, a
 * string resource for the bill message, and the start and end dates as strings.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import androidx.annotation.StringRes
import com.jalvador.converged.ui.bills.mobile.charges.recent.model.ChargeView

sealed class RecentChargesUiState {

    data class CurrentCharges(
        val amount: String,
        val currentChargesMap: Map<Long, List<ChargeView>>,
        @StringRes val billMessage: Int,
        val startDate: String,
        val endDate: String
    ) : RecentChargesUiState()

    data class PreviousCharges(
        val amount: String,
        val previousChargesMap: Map<Long, List<ChargeView>>,
        @StringRes val billMessage: Int,
        val startDate: String,
        val endDate: String
    ) : RecentChargesUiState()

    object Error : RecentChargesUiState()

    object Loading : RecentChargesUiState()
}
