package app.messages.list;

import app.logging.EvdeDex;
import com.evdedex.messaging.model.FullMessageRow;

import java.util.ArrayList;
import java.util.Objects;

import async.StoreTask;

/**
 * Handles query results: containsNew chooses MultiItemTask kind 0 or kind 1. Null or empty results
 * post nothing.
 */
public final class MessageListCallback implements StoreTask.EventListener {
    public final boolean containsNew;
    public final MessagesListener listener;

    @Override
    public final void onResult(Object obj) {
        MessagesListener messagesListener = this.listener;
        ArrayList<FullMessageRow> arrayList = (ArrayList) obj;
        if (this.containsNew) {
            MessagesAsListLoader messagesAsListLoader = messagesListener.loader;
            Objects.requireNonNull(messagesAsListLoader);
            if (arrayList != null && !arrayList.isEmpty()) {
                EvdeDex.debug("MessagesAsListLoader", "addNewMultiItem num of items:" + arrayList.size());
                // Posting to the recycler view moves the list change onto its UI thread, off the
                // thread delivering the query result.
                messagesAsListLoader.recyclerView.post(new MultiItemTask(messagesAsListLoader, arrayList, 0));
                return;
            }
            return;
        }
        MessagesAsListLoader messagesAsListLoader2 = messagesListener.loader;
        Objects.requireNonNull(messagesAsListLoader2);
        if (arrayList != null && !arrayList.isEmpty()) {
            EvdeDex.debug("MessagesAsListLoader", "updateMessages num of items:" + arrayList.size());
            messagesAsListLoader2.recyclerView.post(new MultiItemTask(messagesAsListLoader2, arrayList, 1));
        }
    }

    public MessageListCallback(MessagesListener messagesListener, boolean containsNew) {
        this.listener = messagesListener;
        this.containsNew = containsNew;
    }
}
