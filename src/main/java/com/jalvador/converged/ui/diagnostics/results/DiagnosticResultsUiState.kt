/*
 * Models the results screen's UI state, whose one case carries chat-card visibility as a
 * DataEvent.
 */
package com.jalvador.converged.ui.diagnostics.results

import com.jalvador.converged.core.DataEvent

sealed class DiagnosticResultsUiState
{
    data class ChatCardVisibility(var visible: DataEvent<Boolean>) : DiagnosticResultsUiState()
}
