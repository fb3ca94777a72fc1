package app.messages.list;

import callbacks.ChatAdapterListener;

/**
 * Implements no methods itself and only keeps a reference to the adapter.
 */
public class ChatAdapterCallback implements ChatAdapterListener {

    public final MessagesAsListAdapter host;

    public ChatAdapterCallback(MessagesAsListAdapter host) {
        this.host = host;
    }

}
