package app.braze

import android.content.Context
import analytics.events.AnalyticsTracker
import com.appboy.models.cards.Card
import com.appboy.ui.actions.IAction

/**
 * Logs analytics events for content card actions
 */
class ContentCardActionListener : c4.b_2 {
    /**
     * Both overrides only log a fixed event name; context, card and action are not read.
     */
    override fun b(context: Context, card: Card) {
        AnalyticsTracker.logEvent("Notification_dismissed")
    }

    override fun a(context: Context, card: Card, action: IAction): Boolean {
        AnalyticsTracker.logEvent("Notification_opened")
        return false
    }
}
