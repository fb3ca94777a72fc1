package app.messages.list;

import callbacks.ChatAdapterListener;

/**
 * Keeps a reference to the adapter for the quick replies row: once a reply is tapped the
 * conversation forgets the agent's quick replies and the list drops their row, so they don't
 * come back under the agent's next message.
 */
public class ChatAdapterCallback implements ChatAdapterListener {

    public final MessagesAsListAdapter host;

    public ChatAdapterCallback(MessagesAsListAdapter host) {
        this.host = host;
    }

    @Override
    public void onQuickReplyClicked() {
        host.messageModel.amsMessages.clearQuickReplies();
        host.messageModel.clearQuickReplies();
    }
}
