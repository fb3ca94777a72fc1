/*
 * Mobile home screen states: show the screen, or show a marketing banner with its URL.
 */
package com.jalvador.converged.ui.mobilehome

sealed class MobileHomeUiState {
    object ShowScreen : MobileHomeUiState()
    data class MarketingBanner(val url : String) : MobileHomeUiState()
}
