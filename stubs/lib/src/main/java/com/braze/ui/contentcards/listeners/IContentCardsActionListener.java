// Stand-in for the Braze SDK's com.braze.ui.contentcards.listeners.IContentCardsActionListener:
// told when a content card is tapped or dismissed.
package com.braze.ui.contentcards.listeners;

import android.content.Context;

import com.appboy.models.cards.Card;
import com.appboy.ui.actions.IAction;

public interface IContentCardsActionListener {

    /** True when the listener handled the tap itself. */
    boolean onContentCardClicked(Context context, Card card, IAction cardAction);

    void onContentCardDismissed(Context context, Card card);
}
