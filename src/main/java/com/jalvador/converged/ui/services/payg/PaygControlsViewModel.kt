/*
 * Holds a ContentCardsService and, when asked, tells it to refresh content cards, passing false.
 */
package com.jalvador.converged.ui.services.payg

import androidx.lifecycle.ViewModel
import app.braze.ContentCardsService

class PaygControlsViewModel(
  private val braze: ContentCardsService
): ViewModel() {

  fun checkInternalNotificationsUpdated() {
    braze.refreshContentCards(false)
  }
}
