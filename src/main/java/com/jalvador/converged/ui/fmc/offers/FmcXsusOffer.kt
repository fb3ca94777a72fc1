/*
 * Bundles an offer's dismissed-flag string, URL, stack state and the notification action used as
 * its event type.
 */
package com.jalvador.converged.ui.fmc.offers

import com.jalvador.converged.ui.notifications.NotificationAction

data class FmcXsusOffer(
        val dismissedFlag: String,
        val url: String,
        val stackState: FmcXsusStackState,
        val eventType: NotificationAction
)
