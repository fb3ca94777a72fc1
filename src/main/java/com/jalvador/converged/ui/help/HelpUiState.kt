/*
 * Models help-screen UI events. Each of the three subtypes wraps its payload in a DataEvent held
 * in a var, so the payload can be replaced after creation.
 */
package com.jalvador.converged.ui.help

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.ui.contactus.ChatAccessScreens

sealed class HelpUiState {
  data class ChatCardVisibility(var visible: DataEvent<Boolean>) : HelpUiState()
  data class NavigateToChat(var chatAccessScreen: DataEvent<ChatAccessScreens>) :
    HelpUiState()

  data class AppPromotionVisibility(var appPromotionStatus: DataEvent<Map<String, Boolean>>) : HelpUiState()
}
