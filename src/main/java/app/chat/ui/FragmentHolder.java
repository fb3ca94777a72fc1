package app.chat.ui;

import app.ui.listeners.FragmentListener;

/**
 * ConversationReceiver casts conversationProvider to this type to reach the fragment's brandId.
 */
public class FragmentHolder implements FragmentListener {
    public final ConversationFragment fragment;

    public FragmentHolder(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }
}
