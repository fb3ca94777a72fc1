/*
 * Models two UI states of the diagnostic problem screen, each wrapping a Boolean in a DataEvent.
 * Their var properties let an existing instance's event be replaced.
 */
package com.jalvador.converged.ui.diagnostics

import com.jalvador.converged.core.DataEvent

sealed class DiagnosticProblemUiState {
    data class CustomerOnTheGig1Tariff(var userIsOnTheGig1Tariff: DataEvent<Boolean>) : DiagnosticProblemUiState()
    data class ChatCardVisibility(var visible: DataEvent<Boolean>) : DiagnosticProblemUiState()
}
