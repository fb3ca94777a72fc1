package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorResponse

/**
 * Coroutine block that publishes an error response into the UI state.
 */
internal suspend fun SpendControlsViewModel.setNetworkServicesError(errorResponse: ErrorResponse) {
    // This replaces the current UI state with the error wrapped in a DataEvent.
    _uiState.value = SpendControlsUiState.ToggleError(DataEvent(errorResponse))
}
