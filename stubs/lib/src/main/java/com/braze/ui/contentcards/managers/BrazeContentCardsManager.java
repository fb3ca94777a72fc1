// Stand-in for the Braze SDK's com.braze.ui.contentcards.managers.BrazeContentCardsManager: holds
// the app's content card action listener.
package com.braze.ui.contentcards.managers;

import com.braze.ui.contentcards.listeners.IContentCardsActionListener;

public class BrazeContentCardsManager {

    private static final BrazeContentCardsManager INSTANCE = new BrazeContentCardsManager();

    private IContentCardsActionListener contentCardsActionListener;

    public static BrazeContentCardsManager getInstance() {
        return INSTANCE;
    }

    public IContentCardsActionListener getContentCardsActionListener() {
        return contentCardsActionListener;
    }

    public void setContentCardsActionListener(IContentCardsActionListener listener) {
        this.contentCardsActionListener = listener;
    }
}
