package app.messages.list;

import app.logging.EvdeDex;
import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.evdedex.messaging.model.FullMessageRow;

import app.account.QuickRepliesStore;
import async.StoreTask;
import messaging2.AppHolder;
import messaging2.MessagingController;

import java.util.ArrayList;

/**
 * Receives AmsMessages events for one loader. Most list changes are posted to the loader's
 * recycler view so they run in order on its thread.
 */
public class MessagesListener implements AmsMessages.Listener {
    public final MessagesAsListLoader loader;

    public MessagesListener(MessagesAsListLoader messagesAsListLoader) {
        this.loader = messagesAsListLoader;
    }

    @Override
    public void onUpdateMessages(long j, long j2) {
        EvdeDex.debug("MessagesAsListLoader", "onUpdateMessages oldestMsgTime = " + j + " newestMsgTime = " + j2);
        handleQueryResults(j, j2, false);
    }

    @Override
    public void onQueryMessagesResult(long j, long j2) {
        EvdeDex.debug("MessagesAsListLoader", "onQueryMessagesResult oldestMsgTime = " + j + " newestMsgTime = " + j2);
        handleQueryResults(j, j2, true);
    }

    @Override
    public void onHistoryFetchedFailed() {
        this.loader.recyclerView.post(new HistoryFetchTask(this, 0));
    }

    @Override
    public void onExConversationHandled(boolean z) {
        MessagesAsListLoader messagesAsListLoader = this.loader;
        if (z) {
            EvdeDex.debug("MessagesAsListLoader_LOAD", "onExConversationHandled - emptyNotification. removing loading new messages indicator ", null);
            MessagingController messagingController = AppHolder.getInstance().controller;
            if (messagesAsListLoader.isFinishedUpdatingWithFilter(messagingController)) {
                if (!messagesAsListLoader.messages.isEmpty()) {
                    if (messagesAsListLoader.messages.size() != 1) {
                        MessagesAsListLoader.LoadingTimers.cancelTimers(messagesAsListLoader.loadingTimers);
                        return;
                    }
                    MessagesAsListLoader.LoadingTimers loadingTimers = messagesAsListLoader.loadingTimers;
                    // This counts how many of the two loading positions are set (above -1). For
                    // example, first 0 and last -1 gives 1.
                    if ((loadingTimers.firstLoadingPosition > -1 ? 1 : 0) + (loadingTimers.lastLoadingPosition > -1 ? 1 : 0) != 1) {
                        MessagesAsListLoader.LoadingTimers.cancelTimers(messagesAsListLoader.loadingTimers);
                        return;
                    }
                }
                if (messagesAsListLoader.shouldShowWelcome(messagingController)) {
                    messagesAsListLoader.hideLoadingIndicator();
                    messagesAsListLoader.showWelcomeIfNeeded();
                } else {
                    messagesAsListLoader.showEmptyState();
                }
            }
        } else {
            EvdeDex.debug("MessagesAsListLoader_LOAD", "onExConversationHandled - not emptyNotification. removing loading new messages indicator ", null);
        }
        // Every path that did not return earlier ends here, so the timers are always cancelled.
        MessagesAsListLoader.LoadingTimers.cancelTimers(messagesAsListLoader.loadingTimers);
    }

    @Override
    public void onHistoryFetched() {
        this.loader.recyclerView.post(new HistoryFetchTask(this, 1));
    }

    @Override
    public void clearAllMessages(String str) {
        // Events for other conversations are ignored. The clear is posted first. The full reload
        // (-1, -1) posts its rows later, so they land after the clear.
        if (str.equals(this.loader.conversationId)) {
            MessagesAsListLoader messagesAsListLoader = this.loader;
            messagesAsListLoader.recyclerView.post(new MessageClearTask(messagesAsListLoader, true));
            loadCurrentOrNewMessages(-1, -1, false);
        }
    }

    @Override
    public void initMessages(ArrayList<FullMessageRow> arrayList) {
        MessagesAsListLoader messagesAsListLoader = this.loader;
        StringBuilder sb = new StringBuilder("initMessages num of items:");
        String str = "null";
        if (arrayList != null) {
            str = "size = " + arrayList.size();
        }
        sb.append(str);
        EvdeDex.debug("MessagesAsListLoader", sb.toString());
        // A fresh initial load resets emptyStateShown, so the empty state can be shown again if
        // needed.
        messagesAsListLoader.emptyStateShown = false;
        if (AppHolder.getInstance().controller.connectionsController.isBrandConnected(messagesAsListLoader.conversationId)) {
            messagesAsListLoader.onConnectionAvailable();
        }
        MessagesAsListLoader.addOldMultiItems(messagesAsListLoader, arrayList);
    }

    @Override
    public void showFirstMessage() {
        this.loader.showFirstMessage();
    }

    @Override
    public void onNewMessage(final FullMessageRow fullMessageRow) {
        this.loader.recyclerView.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // A row whose a.a is -4 is skipped while the list already ends with the welcome
                // row or its quick replies.
                if (fullMessageRow.message.serverSequence == -4 && (MessagesListener.this.loader.isLastItemWelcome() || MessagesListener.this.loader.isPreviousQuickReplies())) {
                    return;
                }
                int i;
                if (MessagesListener.this.loader.messages.isEmpty()) {
                    i = 1;
                } else {
                    FullMessageRow fullMessageRow2 = fullMessageRow;
                    ArrayList<FullMessageRow> arrayList = MessagesListener.this.loader.messages;
                    i = fullMessageRow2.compareWith(arrayList.get(arrayList.size() - 1));
                }
                // Result 1, which includes an empty list, appends at index size. Anything else is
                // merged into existing rows and clears quick replies.
                if (i == 1) {
                    int size = MessagesListener.this.loader.messages.size();
                    EvdeDex.debug("MessagesAsListLoader_MERGER", "On new Message - 1 message after our current data set. " + size + " - " + MessagesListener.this.loader.messages.size());
                    MessagesAsListLoader messagesAsListLoader = MessagesListener.this.loader;
                    int addItem = messagesAsListLoader.addItem(fullMessageRow, size, true, 0);
                    // When addItem returns 0, an unread marker exists and the row matches
                    // getConsumerId(conversationId), the existing marker is left as it is.
                    // Otherwise unread handling gets the new index and whether that row is
                    // off-screen.
                    if (addItem == 0 && messagesAsListLoader.unreadIndex > -1
                            && fullMessageRow.message.isResolvedByOther(((AmsMessages) messagesAsListLoader.amsMessages).getConsumerId(messagesAsListLoader.conversationId))) {
                        EvdeDex.debug("MessagesAsListLoader_MERGER", "On new Message - adding system message not from me. ignoring existed unread message indicator. ", null);
                    } else {
                        boolean z = !MessagesListener.this.loader.isItemVisible(size);
                        MessagesListener.this.loader.handleUnreadMessages(1, false, addItem, size, z);
                    }
                    // Non-resolved rows refresh quick replies. A -4 row with EVERY_CONVERSATION
                    // frequency also saves the welcome for this conversation. A SYSTEM_RESOLVED
                    // row clears the saved welcome once, since conversationInfo is then nulled.
                    if (fullMessageRow.message.messageType != MessagingChatMessage.MessageType.SYSTEM_RESOLVED) {
                        LPWelcomeMessage lPWelcomeMessage = AppHolder.getInstance().controller.conversationViewParams.welcomeMessage;
                        if (fullMessageRow.message.serverSequence == -4 && lPWelcomeMessage.messageFrequency == LPWelcomeMessage.MessageFrequency.EVERY_CONVERSATION) {
                            MessagesAsListLoader messagesAsListLoader3 = MessagesListener.this.loader;
                            QuickRepliesStore.save(messagesAsListLoader3.conversationId, lPWelcomeMessage.b(messagesAsListLoader3.connected));
                            ((AmsMessages) MessagesListener.this.loader.amsMessages).clearQuickReplies();
                        }
                        MessagesListener.this.loader.updateQuickReplies(false);
                    } else {
                        MessagesAsListLoader messagesAsListLoader4 = MessagesListener.this.loader;
                        if (messagesAsListLoader4.conversationInfo != null) {
                            ((AmsMessages) messagesAsListLoader4.amsMessages).clearQuickReplies();
                            QuickRepliesStore.clear(MessagesListener.this.loader.conversationId);
                            MessagesListener.this.loader.conversationInfo = null;
                        }
                    }
                } else {
                    ArrayList<FullMessageRow> arrayList2 = new ArrayList<>();
                    arrayList2.add(fullMessageRow);
                    MessagesListener.this.loader.mergeOldMessages(arrayList2, true);
                    MessagesListener.this.loader.clearQuickReplies();
                }
            }
        });
    }

    @Override
    public void reloadMessages(String str) {
        if (str.equals(this.loader.conversationId)) {
            MessagesAsListLoader messagesAsListLoader = this.loader;
            messagesAsListLoader.recyclerView.post(new MessageClearTask(messagesAsListLoader, false));
            loadCurrentOrNewMessages(-1, -1, false);
        }
    }

    @Override
    public void onUpdateMessage(FullMessageRow fullMessageRow) {
        // Null rows are ignored.
        if (fullMessageRow == null) {
            return;
        }
        EvdeDex.debug("MessagesAsListLoader", "onUpdateMessage", null);
        ArrayList<FullMessageRow> arrayList = new ArrayList<>();
        arrayList.add(fullMessageRow);
        // The single row is wrapped in a new list and merged as an update (false), the same as
        // MultiItemTask kind 1.
        this.loader.recyclerView.post(() -> this.loader.mergeOldMessages(arrayList, false));
    }

    /**
     * Here j and j2 are the oldest and newest times in the results. Suppose the local rows span
     * 1000..5000. Results 500..6000 reload 1000..6000 and leave the older part to history loading.
     * Results 2000..3000 reload 2000..3000. Results 200..800 count as history and reload nothing.
     */
    public final void handleQueryResults(long j, long j2, boolean z) {
        MessagesAsListLoader messagesAsListLoader = this.loader;
        long firstTimestamp = messagesAsListLoader.getFirstTimestamp();
        ArrayList<FullMessageRow> arrayList = messagesAsListLoader.messages;
        // For an empty list the newest local time stays 0, so any j2 above 0 counts as newer.
        long j3 = 0;
        if (!arrayList.isEmpty()) {
            ArrayList<FullMessageRow> arrayList2 = messagesAsListLoader.messages;
            j3 = arrayList2.get(arrayList2.size() - 1).message.timestamp;
        }
        EvdeDex.debug("MessagesAsListLoader", "Got query results: currentOldestMsgTime = " + firstTimestamp + " oldestMsgTime = " + j + " newestMsgTime = " + j2);
        if (j2 >= firstTimestamp) {
            if (j < firstTimestamp) {
                EvdeDex.debug("MessagesAsListLoader", "Got query results that *starts before our range time* and ending after our newest message or within dataSet range.", null);
                // The reload starts at firstTimestamp and passes containsNew false whatever z is.
                // checkLoadMoreAfterQuery then picks up anything older.
                loadCurrentOrNewMessages(firstTimestamp, j2, false);
                messagesAsListLoader.hideLoadingIndicator();
                MessagesAsListLoader.LoadingTimers.cancelTimers(messagesAsListLoader.loadingTimers);
                checkLoadMoreAfterQuery();
            } else if (j >= firstTimestamp) {
                MessagesAsListLoader.LoadingTimers.cancelTimers(messagesAsListLoader.loadingTimers);
                if (j2 > j3) {
                    EvdeDex.debug("MessagesAsListLoader", "Got query results that are *new or starts in our range time* and ending after our newest message.", null);
                    loadCurrentOrNewMessages(j, j2, true);
                    return;
                }
                EvdeDex.debug("MessagesAsListLoader", "Got query results that are *new or starts in our range time* and ending within dataSet range.", null);
                loadCurrentOrNewMessages(j, j2, z);
            }
        } else {
            EvdeDex.debug("MessagesAsListLoader", "Got query results that are from history", null);
            messagesAsListLoader.hideLoadingIndicator();
            checkLoadMoreAfterQuery();
        }
    }

    public final void checkLoadMoreAfterQuery() {
        EvdeDex.debug("MessagesAsListLoader", "checkLoadMoreAfterQuery", null);
        MessagesAsListLoader messagesAsListLoader = this.loader;
        // noMoreHistory is cleared before onScrolledTo so the scroll check may request older rows
        // again.
        messagesAsListLoader.noMoreHistory = false;
        messagesAsListLoader.onScrolledTo(((MessagesAsListAdapter) messagesAsListLoader.listCallbacks).getFirstCompletelyVisiblePosition());
    }

    public final void loadCurrentOrNewMessages(long j, long j2, boolean z) {
        EvdeDex.debug("MessagesAsListLoader", "loadCurrentOrNewMessages - containsNewMessages = " + z + " from: " + j + ", to : " + j2);
        MessagesAsListLoader messagesAsListLoader = this.loader;
        StoreTask s = ((AmsMessages) messagesAsListLoader.amsMessages).queryRowsTask(AmsMessages.MessagesSortedBy.TargetId, messagesAsListLoader.conversationId, -1, j2, j);
        s.callback = new MessageListCallback(this, z);
        s.execute();
    }
}
