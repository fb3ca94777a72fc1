/*
 * Logs one analytics event when a content card is dismissed and another when it is clicked;
 * neither handler reads the context, card or action it receives.
 */
package app.braze

import android.content.Context
import analytics.events.AnalyticsTracker
import com.appboy.models.cards.Card
import com.appboy.ui.actions.IAction
import com.braze.ui.contentcards.listeners.IContentCardsActionListener

/**
 * Logs analytics events for content card actions
 */
class ContentCardActionListener : IContentCardsActionListener {
    override fun onContentCardDismissed(context: Context, card: Card) {
        AnalyticsTracker.logEvent("Notification_dismissed")
    }

    override fun onContentCardClicked(context: Context, card: Card, action: IAction): Boolean {
        AnalyticsTracker.logEvent("Notification_opened")
        // Returning false leaves the click to the library's default handling of the card's action.
        return false
    }
}
