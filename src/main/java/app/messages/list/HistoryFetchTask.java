package app.messages.list;

import app.logging.EvdeDex;
import java.util.Objects;

/**
 * Kind 0 handles a failed history fetch; any other kind handles a completed one.
 */
public final class HistoryFetchTask implements Runnable {
    public final int kind;
    public final MessagesListener listener;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MessagesListener messagesListener = this.listener;
                Objects.requireNonNull(messagesListener);
                EvdeDex.debug("MessagesAsListLoader_LOAD", "onHistoryFetchedFailed - resetting loading/ marking as failed", null);
                MessagesAsListLoader messagesAsListLoader = messagesListener.loader;
                // A failed fetch sets noMoreHistory just like reaching the end of history, and the
                // loading indicator is removed.
                messagesAsListLoader.noMoreHistory = true;
                messagesAsListLoader.hideLoadingIndicator();
                return;
            default:
                MessagesListener messagesListener2 = this.listener;
                MessagesAsListLoader.LoadingTimers.cancelTimers(messagesListener2.loader.loadingTimers);
                messagesListener2.loader.hideLoadingIndicator();
                EvdeDex.debug("MessagesAsListLoader_LOAD", "onHistoryFetched - checking load more from db.", null);
                MessagesAsListLoader messagesAsListLoader2 = messagesListener2.loader;
                // The flag is cleared before loadMessagesAt so loading from the first fully
                // visible row may go further back.
                messagesAsListLoader2.noMoreHistory = false;
                messagesAsListLoader2.loadMessagesAt(((MessagesAsListAdapter) messagesAsListLoader2.listCallbacks).getFirstCompletelyVisiblePosition());
                return;
        }
    }

    public HistoryFetchTask(MessagesListener messagesListener, int i) {
        this.kind = i;
        this.listener = messagesListener;
    }
}
