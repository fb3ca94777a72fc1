package app.messages.list;

import callbacks.ChatAdapterListener;

/**
 * Implements no methods itself and only keeps a reference to the adapter.
 */
public class ChatAdapterCallback implements ChatAdapterListener {

    public final ChatAdapter host;

    public ChatAdapterCallback(ChatAdapter host) {
        this.host = host;
    }

}
