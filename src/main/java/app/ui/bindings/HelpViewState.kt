package app.ui.bindings

import com.jalvador.converged.help.HelpTileUi
import java.net.URI

/**
 * What the newer help page shows: loading, an error, or its tiles, account and notification.
 */
sealed interface HelpViewState {
    object Loading : HelpViewState

    object Error : HelpViewState

    data class Loaded(
        val mainTiles: List<HelpTileUi>,
        val popularTiles: List<HelpTileUi>,
        val account: AccountUiState?,
        val notification: NotificationUiState,
        val deviceHelpUrl: URI
    ) : HelpViewState
}
