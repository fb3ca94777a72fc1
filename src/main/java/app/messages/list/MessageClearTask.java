package app.messages.list;

import app.logging.EvdeDex;
import com.evdedex.messaging.model.AmsMessages;

import java.util.Objects;

/**
 * Runs one of two actions chosen by kind, which each constructor fixes together with target. Kind
 * 0 clears a MessagesAsListLoader and updates its adapter. Kind 1 calls into an AmsMessages
 * target. The cast in run therefore always matches the constructor that was used.
 */
public final class MessageClearTask implements Runnable {
    public final int kind;
    public final boolean showFirstMessageAfterClear;
    public final Object target;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MessagesAsListLoader messagesAsListLoader = (MessagesAsListLoader) this.target;
                // Size is read before clearing so the adapter is told how many rows went away;
                // read afterwards it would be zero.
                int size = messagesAsListLoader.messages.size();
                messagesAsListLoader.messages.clear();
                // The unread marker is reset with the list, since any old index would point past
                // the emptied list.
                messagesAsListLoader.unreadIndex = -1;
                messagesAsListLoader.unreadCount = 0;
                MessagesAsListAdapter messagesAsListAdapter = (MessagesAsListAdapter) messagesAsListLoader.listCallbacks;
                Objects.requireNonNull(messagesAsListAdapter);
                EvdeDex.debug("MessagesAsListAdapter", "onClearAllMessages itemCount: " + size);
                messagesAsListAdapter.notifyItemRangeRemoved(0, size);
                messagesAsListAdapter.rv.onListCleared();
                messagesAsListAdapter.jumpToBottomButton.onClose();
                if (!this.showFirstMessageAfterClear) {
                    return;
                }
                messagesAsListLoader.showFirstMessage();
                return;
            default:
                AmsMessages amsMessages = (AmsMessages) this.target;
                if (this.showFirstMessageAfterClear) {
                    amsMessages.getNotifier().onHistoryFetched();
                    return;
                } else {
                    amsMessages.getNotifier().onHistoryFetchedFailed();
                    return;
                }
        }
    }

    public MessageClearTask(AmsMessages amsMessages, boolean showFirstMessageAfterClear) {
        this.kind = 1;
        this.target = amsMessages;
        this.showFirstMessageAfterClear = showFirstMessageAfterClear;
    }

    public MessageClearTask(MessagesAsListLoader messagesAsListLoader, boolean showFirstMessageAfterClear) {
        this.kind = 0;
        this.target = messagesAsListLoader;
        this.showFirstMessageAfterClear = showFirstMessageAfterClear;
    }
}
