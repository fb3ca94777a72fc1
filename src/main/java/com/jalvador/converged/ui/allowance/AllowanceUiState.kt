/*
 * Sealed UI state; carries app promotion visibility wrapped in a DataEvent.
 */
package com.jalvador.converged.ui.allowance

import com.jalvador.converged.core.DataEvent

sealed class AllowanceUiState {

    data class AppPromotionVisibility(var appPromotionStatus: DataEvent<Boolean>) : AllowanceUiState()
}
