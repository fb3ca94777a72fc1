/*
 * Holds what one notification card shows and does: its text, image, the NotificationAction to run,
 * its card type and priority, and optional offer data. Only carouselIndex can change after
 * construction, and it starts at 0.
 */
package com.jalvador.converged.model

import com.jalvador.converged.ui.fmc.offers.FmcXsusOffer
import com.jalvador.converged.ui.notifications.NotificationAction

data class Notification(
    val title: String? = null,
    val subTitle: CharSequence? = null,
    val buttonText: String? = null,
    val dismissible: Boolean? = null,
    val action: NotificationAction,
    val image: Int? = null,
    val orderId: String? = null,
    val url: String? = null,
    val cardType: String,
    val priority: Int,
    val isOomph:Boolean? = null,
    val xsusOffer: FmcXsusOffer? = null,
    val eventType: NotificationAction? = null,
    val firebaseName: String? = null,
    val reappearAfterDays: Int? = null,
    var carouselIndex: Int = 0
)
