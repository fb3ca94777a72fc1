/*
 * Models the spend-controls screen as one sealed set of states: loading, the network service list,
 * the roaming profile, and separate errors for loading and for toggling either one, so a `when`
 * over it can be exhaustive.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.mobile.roaming.RoamingProfileModel

sealed class SpendControlsUiState {
    object Loading : SpendControlsUiState()
    data class Error(val event: DataEvent<ErrorResponse>) : SpendControlsUiState()
    /**
     * Kept apart from Error, so a failed toggle can be told apart from a failed load.
     */
    data class ToggleError(val event: DataEvent<ErrorResponse>) : SpendControlsUiState()
    /**
     * This list is nullable, unlike the other payloads, so consumers must handle null separately
     * from an empty list.
     */
    data class NetworkServices(val networkServices: List<NetworkServiceModel>?) : SpendControlsUiState()
    data class ToggleService(val event: DataEvent<NetworkServiceModel>) : SpendControlsUiState()
    data class NetworkRoaming(val event: DataEvent<RoamingProfileModel>) : SpendControlsUiState()
    data class RoamingError(val event: DataEvent<ErrorResponse>) : SpendControlsUiState()
    data class ToggleRoaming(val event: DataEvent<RoamingProfileModel>) : SpendControlsUiState()
    data class ToggleRoamingError(val event: DataEvent<ErrorResponse>) : SpendControlsUiState()
}
