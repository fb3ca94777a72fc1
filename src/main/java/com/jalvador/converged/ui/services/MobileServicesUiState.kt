/*
 * Three UI states for mobile services, each holding a Boolean wrapped in a DataEvent.
 */
package com.jalvador.converged.ui.services

import com.jalvador.converged.core.DataEvent

/**
 * Sealed, so when expressions can cover all three without an else branch.
 */
sealed class MobileServicesUiState {
    data class SimCardActivated(var activated: DataEvent<Boolean>): MobileServicesUiState()
    data class NewSimCardVisibility(var simPendingActivation: DataEvent<Boolean>): MobileServicesUiState()
    data class ChatCardVisibility(var visible: DataEvent<Boolean>): MobileServicesUiState()
}
