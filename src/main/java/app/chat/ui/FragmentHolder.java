/*
 * Wraps a ConversationFragment as a ConversationProvider; ConversationReceiver casts the provider
 * back to read the fragment's brandId.
 */
package app.chat.ui;

import app.ui.listeners.ConversationProvider;

public class FragmentHolder implements ConversationProvider {
    public final ConversationFragment fragment;

    public FragmentHolder(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }
}
