package app.messages.list;

import app.logging.EvdeDex;
import java.util.ArrayList;

import com.evdedex.messaging.model.FullMessageRow;

import messaging2.AppHolder;

/**
 * Prepends a batch of older rows. initialLoadPending is cleared even when the filtered batch turns
 * out empty.
 */
public class OldMessagesTask implements Runnable {
    public final MessagesAsListLoader loader;
    public final ArrayList<FullMessageRow> messages;

    public OldMessagesTask(MessagesAsListLoader messagesAsListLoader, ArrayList<FullMessageRow> arrayList) {
        this.loader = messagesAsListLoader;
        this.messages = arrayList;
    }

    @Override // java.lang.Runnable
    public void run() {
        EvdeDex.debug("MessagesAsListLoader", "MessagesAsListLoader addOldMultiItem: " + this.loader.recyclerView.hashCode());
        MessagesAsListLoader messagesAsListLoader = this.loader;
        messagesAsListLoader.initialLoadPending = false;
        ArrayList<FullMessageRow> arrayList = (ArrayList) messagesAsListLoader.filterResolvedMessages(this.messages);
        if (!arrayList.isEmpty()) {
            int size = this.loader.messages.size();
            // The current first row is compared with the last incoming row. Result 1, or an empty
            // list, means the whole batch goes at index 0. Any other result merges it.
            int compareWith = this.loader.messages.isEmpty() ? 1 : this.loader.messages.get(0).compareWith(arrayList.get(arrayList.size() - 1));
            if (compareWith == 1) {
                MessagesAsListLoader messagesAsListLoader2 = this.loader;
                messagesAsListLoader2.addItems(0, arrayList, "addOldMultiItem");
                EvdeDex.debug("MessagesAsListLoader_MERGER", "On history loaded - all before our current data set. 0 - " + arrayList.size());
                int countUnreadAgentMessages = this.loader.countUnreadAgentMessages(arrayList);
                // Unread handling runs only if the batch has unread agent rows and either the list
                // was empty or a marker already exists. For example, a batch of 10 with 3 unread
                // passes position 7.
                if (countUnreadAgentMessages > 0 && (size == 0 || this.loader.unreadIndex != -1)) {
                    // Index arrayList.size() is the first previously shown row after the batch has
                    // pushed it down.
                    boolean z = !this.loader.isItemVisible(arrayList.size());
                    MessagesAsListLoader.ListCallbacks listCallbacks = this.loader.listCallbacks;
                    int size2 = arrayList.size();
                    ((MessagesAsListAdapter) listCallbacks).onHistoryLoaded(0, size2, size == 0);
                    messagesAsListLoader2.handleUnreadMessages(arrayList.size(), true, countUnreadAgentMessages, arrayList.size() - countUnreadAgentMessages, z);
                } else {
                    MessagesAsListLoader.ListCallbacks listCallbacks2 = this.loader.listCallbacks;
                    int size3 = arrayList.size();
                    ((MessagesAsListAdapter) listCallbacks2).onHistoryLoaded(0, size3, size == 0);
                    // With no new unread rows, the existing marker shifts down by the batch size,
                    // as every row moved that far.
                    messagesAsListLoader2.shiftUnreadIndex(arrayList.size(), arrayList.size());
                }
                // The welcome is offered only for a closed conversation whose list does not
                // already end with the welcome row or quick replies.
                if (!this.loader.isLastItemWelcome() && !this.loader.isLastItemQuickReplies() && AppHolder.getInstance().controller.isConversationClosed(this.loader.conversationId)) {
                    this.loader.showWelcomeIfNeeded();
                }
                // size == 0 tells updateQuickReplies and onHistoryLoaded whether this batch was
                // the first fill of the list.
                this.loader.updateQuickReplies(size == 0);
                return;
            }
            this.loader.mergeOldMessages(arrayList, true);
        }
    }
}
