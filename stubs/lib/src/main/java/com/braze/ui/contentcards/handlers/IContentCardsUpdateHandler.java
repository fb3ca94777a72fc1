// Stand-in for the Braze SDK's com.braze.ui.contentcards.handlers.IContentCardsUpdateHandler: turns
// a ContentCardsUpdatedEvent into the cards to show, in order.
package com.braze.ui.contentcards.handlers;

import android.os.Parcelable;

import com.appboy.models.cards.Card;
import com.braze.events.ContentCardsUpdatedEvent;

import java.util.List;

public interface IContentCardsUpdateHandler extends Parcelable {

    List<Card> handleCardUpdate(ContentCardsUpdatedEvent event);
}
