/*
 * Wraps the given error in a DataEvent and publishes it as RoamingError UI state.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorResponse

private fun SpendControlsViewModel.postRoamingError(response: ErrorResponse) {
    _uiState.value = SpendControlsUiState.RoamingError(DataEvent(response))
}
