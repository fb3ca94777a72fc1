package app.messages.list;

import java.util.ArrayList;

import com.evdedex.messaging.model.FullMessageRow;

/**
 * Kind 0 appends or merges rows from a query that may hold new messages. Any other kind merges
 * rows as updates, passing false to mergeOldMessages.
 */
public final class MultiItemTask implements Runnable {
    public final int kind;
    public final MessagesAsListLoader loader;
    public final ArrayList<FullMessageRow> messages;

    @Override // java.lang.Runnable
    public final void run() {
        int compareWith;
        switch (this.kind) {
            case 0:
                MessagesAsListLoader messagesAsListLoader = this.loader;
                ArrayList<FullMessageRow> arrayList = this.messages;
                // An empty list counts as result 1, so the first batch is appended. Otherwise the
                // first incoming row is compared with the current last row, and only 1 appends.
                // The incoming list must be non-empty, which MessageListCallback ensures.
                if (messagesAsListLoader.messages.isEmpty()) {
                    compareWith = 1;
                } else {
                    FullMessageRow fullMessageRow = arrayList.get(0);
                    ArrayList<FullMessageRow> arrayList2 = messagesAsListLoader.messages;
                    compareWith = fullMessageRow.compareWith(arrayList2.get(arrayList2.size() - 1));
                }
                if (compareWith == 1) {
                    messagesAsListLoader.addNewMessages(arrayList, true);
                    return;
                } else {
                    messagesAsListLoader.mergeOldMessages(arrayList, true);
                    // The agent's quick replies go under its newest message.
                    messagesAsListLoader.clearQuickReplies();
                    messagesAsListLoader.updateQuickReplies(false);
                    return;
                }
            default:
                this.loader.mergeOldMessages(this.messages, false);
                return;
        }
    }

    public MultiItemTask(MessagesAsListLoader messagesAsListLoader, ArrayList<FullMessageRow> arrayList, int i) {
        this.kind = i;
        this.loader = messagesAsListLoader;
        this.messages = arrayList;
    }
}
