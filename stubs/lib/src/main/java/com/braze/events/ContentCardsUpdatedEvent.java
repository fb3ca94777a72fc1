// Stand-in for the Braze SDK's com.braze.events.ContentCardsUpdatedEvent: the current content cards.
package com.braze.events;

import com.appboy.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

public class ContentCardsUpdatedEvent {

    private final List<Card> cards;

    public ContentCardsUpdatedEvent(List<Card> cards) {
        this.cards = new ArrayList<>(cards);
    }

    /** A list of the event's own, which the receiver may reorder. */
    public List<Card> getAllCards() {
        return cards;
    }
}
