/*
 * Event subscriber holding two objects and a type code fixed by the constructor that was used; on
 * trigger it passes both objects plus the event to the matching handler. Types 0 to 3 forward to
 * static methods of the first object's class and cast the event to the type that handler takes, so
 * an event of another class fails with ClassCastException. Type 4 handles content card updates
 * inline. It marks as viewed the card whose campaign_id extra matches the id saved in the
 * manager's preferences, clears that saved id, and then calls the listener if any card is not
 * highlighted.
 */
package app.dispatch2;

import android.widget.ListView;

import app.braze.BrazeContentCardsManager;

import bo.app.c0_2;
import bo.app.e0_2;
import bo.app.r_2;
import bo.app.y0_2;

import com.appboy.events.FeedUpdatedEvent;
import com.appboy.events.IEventSubscriber;
import com.appboy.models.cards.Card;
import com.appboy.ui.AppboyFeedFragment;
import com.appboy.ui.AppboyXamarinFormsFeedFragment;
import com.braze.events.ContentCardsUpdatedEvent;

import shared.Intrinsics;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;

public final class FeedUpdateSubscriber implements IEventSubscriber {
    /**
     * Selects the branch in trigger; the five constructors set the values 0 to 4, one each.
     */
    public final int type;
    /**
     * Both objects are typed Object so one class can serve all five pairings; trigger casts them
     * back to the types the constructor took.
     */
    public final Object first;
    public final Object second;

    public FeedUpdateSubscriber(final c0_2 a, final Semaphore b) {
        this.type = 0;
        this.first = a;
        this.second = b;
    }

    public FeedUpdateSubscriber(final r_2 first, final e0_2 second) {
        this.type = 1;
        this.first = first;
        this.second = second;
    }

    public FeedUpdateSubscriber(final AppboyFeedFragment appboyFeedFragment, final ListView listView) {
        this.type = 2;
        this.first = appboyFeedFragment;
        this.second = listView;
    }

    public FeedUpdateSubscriber(final AppboyXamarinFormsFeedFragment appboyXamarinFormsFeedFragment, final ListView b) {
        this.type = 3;
        this.first = appboyXamarinFormsFeedFragment;
        this.second = b;
    }

    /**
     * The listener may be null; trigger then still marks the matching card and clears the saved
     * id, but notifies nobody.
     */
    public FeedUpdateSubscriber(final BrazeContentCardsManager contentCardsManager, final BrazeContentCardsManager.ContentCardsListener contentCardsListener) {
        this.type = 4;
        this.first = contentCardsManager;
        this.second = contentCardsListener;
    }

    @Override
    public final void trigger(Object event) {
        switch (this.type) {
            case 0:
                c0_2.n((c0_2) this.first, (Semaphore) this.second, (Throwable) event);
                return;
            case 1:
                r_2.a((r_2) this.first, (e0_2) this.second, (y0_2) event);
                return;
            case 2:
                AppboyFeedFragment.v((AppboyFeedFragment) this.first, (ListView) this.second, (FeedUpdatedEvent) event);
                return;
            case 3:
                AppboyXamarinFormsFeedFragment.e((AppboyXamarinFormsFeedFragment) this.first, (ListView) this.second,
                        (FeedUpdatedEvent) event);
                return;
            default: {
                BrazeContentCardsManager manager = (BrazeContentCardsManager) this.first;
                BrazeContentCardsManager.ContentCardsListener internalListener = (BrazeContentCardsManager.ContentCardsListener) this.second;
                ContentCardsUpdatedEvent contentCardsUpdatedEvent = (ContentCardsUpdatedEvent) event;
                List<Card> allCards = contentCardsUpdatedEvent.getAllCards();
                // If no campaign id is saved, the search below can never match, so it runs to the
                // end of the list and throws.
                String lastHighlightedCampaignId = manager.preferences.getString("campaign_id");
                int hasUnhighlightedCard = 0;
                // Marks the card of the last highlighted campaign as viewed, if it is still present.
                try {
                    Iterator<Card> iterator = allCards.iterator();
                    Object matchingCard;
                    String campaignId;
                    do {
                        if (!iterator.hasNext()) {
                            // Reaching the end without a match skips both the marking and the
                            // remove, and the empty catch swallows this, so the saved id stays in
                            // place.
                            throw new NoSuchElementException("Collection contains no element matching the predicate.");
                        }
                        Object next;
                        matchingCard = next = iterator.next();
                        // A card without a campaign_id extra yields null and is passed over,
                        // because the match requires both ids to be non-null and equal.
                        campaignId = (String) ((Card) next).getExtras().get("campaign_id");
                    } while (!(lastHighlightedCampaignId != null && campaignId != null
                            && Intrinsics.areEqual(lastHighlightedCampaignId, campaignId)));
                    ((Card) matchingCard).setViewed(true);
                    // Runs only after a match, so the saved id is used once; if several cards
                    // share it, only the first in list order is marked.
                    manager.preferences.remove("campaign_id");
                } catch (NoSuchElementException ex) {}
                // Notifies the listener only when at least one card is not highlighted.
                checkCards: {
                    // An empty list leaves the flag at 0, so no notification is sent.
                    if (!allCards.isEmpty()) {
                        Iterator<Card> iterator2 = allCards.iterator();
                        do {
                            if (!iterator2.hasNext()) {
                                break checkCards;
                            }
                        } while (iterator2.next().isIndicatorHighlighted());
                        // Reached only once next() returns a card whose isIndicatorHighlighted is
                        // false; for example, cards [highlighted, plain] set the flag when the
                        // loop reaches the second card.
                        hasUnhighlightedCard = 1;
                    }
                }
                if (hasUnhighlightedCard != 0 && internalListener != null) {
                    internalListener.onInternalNotificationUpdate();
                }
                return;
            }
        }
    }
}
