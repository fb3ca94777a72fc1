package com.jalvador.converged.ui.cablehome

import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.login.OAuthToken

/**
 * Closed set of states the cable home screen can be sent. Some states carry data, such as a banner
 * URL, whether the notification icon is visible, or a token event to retry with.
 */
sealed class CableHomeUiState {

    object GetCableData : CableHomeUiState()

    object ShowScreen : CableHomeUiState()

    data class Retry(val event: DataEvent<OAuthToken>) : CableHomeUiState()

    data class MarketingBanner(val url: String) : CableHomeUiState()

    data class NotificationIcon(val visible: Boolean) : CableHomeUiState()

    object HideTv360Customer : CableHomeUiState()
    object ShowTv360Customer : CableHomeUiState()

    object CustomerIsTv2 : CableHomeUiState()
    object CustomerIsNotTv2 : CableHomeUiState()
}
