// Stand-in for the Braze SDK's com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler:
// the cards pinned first, then the most recently updated first.
package com.braze.ui.contentcards.handlers;

import android.os.Parcel;

import com.appboy.models.cards.Card;
import com.braze.events.ContentCardsUpdatedEvent;

import java.util.Collections;
import java.util.List;

public class DefaultContentCardsUpdateHandler implements IContentCardsUpdateHandler {

    public static final Creator<DefaultContentCardsUpdateHandler> CREATOR = new Creator<DefaultContentCardsUpdateHandler>() {
        @Override
        public DefaultContentCardsUpdateHandler createFromParcel(Parcel source) {
            return new DefaultContentCardsUpdateHandler();
        }

        @Override
        public DefaultContentCardsUpdateHandler[] newArray(int size) {
            return new DefaultContentCardsUpdateHandler[size];
        }
    };

    @Override
    public List<Card> handleCardUpdate(ContentCardsUpdatedEvent event) {
        List<Card> cards = event.getAllCards();
        Collections.sort(cards, (a, b) -> a.getIsPinned() != b.getIsPinned()
                ? (a.getIsPinned() ? -1 : 1)
                : Long.compare(b.getUpdated(), a.getUpdated()));
        return cards;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
