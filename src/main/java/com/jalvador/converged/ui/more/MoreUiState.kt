/*
 * Defines the states MoreViewModel posts to the More screen: chat-card visibility, the chat screen
 * to open, and which account options to show.
 */
package com.jalvador.converged.ui.more

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.contactus.ChatAccessScreens

sealed class MoreUiState {
    data class ChatCardVisibility(var visible: DataEvent<Boolean>): MoreUiState()
    data class NavigateToChat(var chatAccessScreen: DataEvent<ChatAccessScreens>): MoreUiState()

    object SetMobileUserOptions: MoreUiState()
    object SetCableUserOptions: MoreUiState()
}
