package com.jalvador.converged.ui.mainactivity

import com.jalvador.converged.model.NotificationJson
import com.jalvador.converged.ui.notifications.NotificationManagerUtil
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper

/**
 * Adds the remote config offers as cards, falling back to the static mobile or cable
 * offers when none could be mapped.
 */
class FirebaseOfferCardsCallback(private val viewModel: MainActivityViewModel,
                                 private val isMobile: Boolean,
                                 private val isPayg: Boolean) :
    RemoteConfigHelper.OnCompleteCallback<List<NotificationJson>>
{
    override fun onComplete(value: List<NotificationJson>) {
        val notificationList = NotificationManagerUtil.mapToNotificationOffers(viewModel.sharedPreferences, value)
        // The fallback checks the mapped list, not the raw value, so remote offers that map to
        // nothing still produce static offers.
        if (notificationList.isEmpty()) {
            // isPayg only shapes the mobile fallback; the cable offers ignore it.
            if (isMobile) {
                viewModel.addStaticMobileOffers(isPayg)
            } else {
                viewModel.addStaticCableOffers()
            }
        } else {
            viewModel.addOffersCards(notificationList)
        }
    }
}
