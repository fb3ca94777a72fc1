package app.ui.bindings

/**
 * The primary account on the help page: a cable account shows its number and area reference,
 * any other account shows nothing.
 */
sealed interface AccountUiState {
    data class Account(val number: Long, val name: String) : AccountUiState

    object Basic : AccountUiState
}
