package app.ui.bindings

import evsatix.EvsaTixUi

/**
 * The help page's notification bar: hidden, or showing one notification.
 */
sealed interface NotificationUiState {
    object Hidden : NotificationUiState

    data class Visible(val notification: EvsaTixUi) : NotificationUiState
}
