package app.messages.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.FullMessageRow;
import com.evdedex.messaging.model.MessagingChatMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.account.QuickRepliesStore;
import app.chat.ui.ChatState2;
import app.logging.EvdeDex;
import async.StoreTask;
import messaging2.AppHolder;
import messaging2.MessagingController;

/**
 * The rows of one conversation's list, oldest first: the stored messages (read from AmsMessages
 * and kept up to date through its listener), and the rows the list adds itself: the loading row,
 * the unread indicator, the welcome message and the quick replies of the last agent message.
 * Every change to the rows runs on the list's thread and is told to the adapter (ListCallbacks).
 */
public class MessagesAsListLoader {

    /** Rows read per page of history. */
    public static final int PAGE_SIZE = 50;

    /** What the adapter is told about the rows. */
    public interface ListCallbacks {
        void onNewMessagesLoaded(int positionStart, int itemCount, int unreadMessageInPosition);

        void onNewAgentMessage(int position, FullMessageRow messageRow);

        void onMessageUpdated(int position, Bundle payload);

        void onHistoryLoaded(int position, int itemCount, boolean isOnReload);

        void onItemRemoved(int position);
    }

    /** The loading rows shown while messages are being read, by their positions (-1 for none). */
    public static class LoadingTimers {
        public int firstLoadingPosition = -1;
        public int lastLoadingPosition = -1;
        public MessagesAsListLoader loader;

        /** Ends the wait: the loading rows are removed and the positions forgotten. */
        public static void cancelTimers(LoadingTimers timers) {
            if (timers == null) {
                return;
            }
            timers.firstLoadingPosition = -1;
            timers.lastLoadingPosition = -1;
            if (timers.loader != null) {
                timers.loader.hideLoadingIndicator();
            }
        }
    }

    /** Hands a history fetch's answer back to its loader. */
    public static class LoaderHandle {
        public final MessagesAsListLoader loader;

        public LoaderHandle(MessagesAsListLoader loader) {
            this.loader = loader;
        }
    }

    public final ChatMessageListRecyclerView recyclerView;
    public final ListCallbacks listCallbacks;
    public final String conversationId;
    /** The conversation screen. */
    public final ChatState2 messageCallback;
    public final AmsMessages amsMessages;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final LoadingTimers loadingTimers = new LoadingTimers();
    public final MessagesListener listener;
    public final ArrayList<FullMessageRow> messages = new ArrayList<>();

    /** Position of the unread indicator row, or -1. */
    public int unreadIndex = -1;
    public int unreadCount;
    public boolean unreadAtBottom;
    public boolean unreadNeedsReset;
    public boolean noMoreHistory;
    public boolean initialLoadPending = true;
    public boolean emptyStateShown;
    public boolean connected;
    /** The welcome message saved for this conversation, while it is shown. */
    public Object conversationInfo;

    public MessagesAsListLoader(ChatMessageListRecyclerView recyclerView, ListCallbacks listCallbacks, String conversationId, ChatState2 messageCallback) {
        this.recyclerView = recyclerView;
        this.listCallbacks = listCallbacks;
        this.conversationId = conversationId;
        this.messageCallback = messageCallback;
        this.amsMessages = AppHolder.getInstance().controller.messages;
        this.loadingTimers.loader = this;
        this.listener = new MessagesListener(this);
        addMessagesListener();
        loadLatest();
    }

    /** Listens to the message store for this conversation's changes. */
    public void addMessagesListener() {
        amsMessages.listener = listener;
    }

    /** Reads the latest page of stored messages into the (empty) list. */
    public void loadLatest() {
        StoreTask<ArrayList<FullMessageRow>> task = amsMessages.queryRowsTask(AmsMessages.MessagesSortedBy.TargetId, conversationId, PAGE_SIZE, -1, -1);
        task.callback = result -> {
            ArrayList<FullMessageRow> rows = (ArrayList<FullMessageRow>) result;
            if (rows == null || rows.isEmpty()) {
                recyclerView.post(() -> {
                    initialLoadPending = false;
                    listener.onExConversationHandled(true);
                });
                return;
            }
            addOldMultiItems(this, rows);
        };
        task.execute();
    }

    /** Adds a page of older rows before the current ones, on the list's thread. */
    public static void addOldMultiItems(MessagesAsListLoader loader, ArrayList<FullMessageRow> rows) {
        if (rows == null) {
            return;
        }
        loader.recyclerView.post(new OldMessagesTask(loader, rows));
    }

    public FullMessageRow getItem(int position) {
        if (position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    public int getCount() {
        return messages.size();
    }

    /** The rows that are messages (not loading rows or the unread indicator). */
    public int getMessageCount() {
        int count = 0;
        for (FullMessageRow row : messages) {
            MessagingChatMessage.MessageType type = row.message.messageType;
            if (type != MessagingChatMessage.MessageType.LOADING && type != MessagingChatMessage.MessageType.UNREAD_INDICATOR) {
                count++;
            }
        }
        return count;
    }

    /** Midnight of the day of the row's message, for the list's day headers; -1 for none. */
    public long getDayTimestamp(int position) {
        FullMessageRow row = getItem(position);
        if (row == null) {
            return -1;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(row.message.timestamp);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** The time of the oldest row, or 0 for an empty list (whose every result is new). */
    public long getFirstTimestamp() {
        for (FullMessageRow row : messages) {
            if (row.message.messageType != MessagingChatMessage.MessageType.LOADING) {
                return row.message.timestamp;
            }
        }
        return 0;
    }

    public boolean isItemVisible(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        return position >= layoutManager.findFirstVisibleItemPosition() && position <= layoutManager.findLastVisibleItemPosition();
    }

    /** Inserts a row; returns 1 when it is an unread message from the agent, else 0. */
    public int addItem(FullMessageRow row, int position, boolean notify, int unused) {
        messages.add(position, row);
        if (notify && row.message.messageType == MessagingChatMessage.MessageType.AGENT) {
            listCallbacks.onNewAgentMessage(position, row);
        }
        return isUnreadAgentMessage(row) ? 1 : 0;
    }

    public void addItems(int position, List<FullMessageRow> rows, String reason) {
        EvdeDex.debug("MessagesAsListLoader", reason + ": adding " + rows.size() + " rows at " + position);
        messages.addAll(position, rows);
    }

    public void removeItemAt(int position, String reason) {
        EvdeDex.debug("MessagesAsListLoader", reason + ": removing row " + position);
        messages.remove(position);
        if (unreadIndex > position) {
            unreadIndex--;
        } else if (unreadIndex == position) {
            unreadIndex = -1;
        }
    }

    /**
     * Appends rows newer than all the list holds. Rows that come back newer while the list holds
     * them (the consumer's sent message, timed again by the history) are merged, not shown twice.
     */
    public void addNewMessages(ArrayList<FullMessageRow> rows, boolean notify) {
        for (FullMessageRow row : rows) {
            if (indexOf(row) != -1) {
                mergeOldMessages(rows, true);
                return;
            }
        }
        hideLoadingIndicator();
        int start = messages.size();
        int unread = countUnreadAgentMessages(rows);
        messages.addAll(rows);
        if (notify) {
            handleUnreadMessages(rows.size(), false, unread, start, !isItemVisible(start - 1));
        }
        updateQuickReplies(false);
        showFirstMessage();
    }

    /**
     * Puts rows in their place by time: a row the list already holds (same row id, or same event
     * id) is replaced and the adapter told what changed; with addMissing, the others are inserted.
     */
    public void mergeOldMessages(ArrayList<FullMessageRow> rows, boolean addMissing) {
        for (FullMessageRow row : rows) {
            int existing = indexOf(row);
            if (existing != -1) {
                MessagingChatMessage old = messages.get(existing).message;
                messages.set(existing, row);
                Bundle payload = new Bundle();
                if (old.messageState != row.message.messageState) {
                    payload.putInt("EXTRA_MESSAGE_STATE", row.message.messageState.ordinal());
                }
                if (!TextUtils.equals(old.text, row.message.text)) {
                    payload.putString("EXTRA_MESSAGE_TEXT", row.message.text);
                }
                listCallbacks.onMessageUpdated(existing, payload);
            } else if (addMissing) {
                int position = messages.size();
                while (position > 0 && messages.get(position - 1).message.timestamp > row.message.timestamp) {
                    position--;
                }
                int unread = addItem(row, position, false, 0);
                if (position <= unreadIndex) {
                    unreadIndex++;
                }
                handleUnreadMessages(1, false, unread, position, !isItemVisible(position));
            }
        }
        showFirstMessage();
    }

    private int indexOf(FullMessageRow row) {
        MessagingChatMessage message = row.message;
        for (int i = 0; i < messages.size(); i++) {
            MessagingChatMessage other = messages.get(i).message;
            if ((message.rowId != -1 && message.rowId == other.rowId)
                    || (!TextUtils.isEmpty(message.eventId) && message.eventId.equals(other.eventId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Tells the adapter of count new rows at position; unread agent messages among them that the
     * user does not see get the unread indicator before them (or add to its count).
     */
    public void handleUnreadMessages(int count, boolean history, int unread, int position, boolean notVisible) {
        if (unread > 0 && notVisible && !history) {
            if (unreadIndex == -1) {
                unreadCount = unread;
                unreadIndex = position;
                messages.add(position, FullMessageRow.createUnreadIndicator(recyclerView.getContext(), unreadCount, messages.get(position).message.timestamp - 1));
                count++;
            } else {
                unreadCount += unread;
                messages.set(unreadIndex, FullMessageRow.createUnreadIndicator(recyclerView.getContext(), unreadCount, messages.get(unreadIndex).message.timestamp));
                listCallbacks.onMessageUpdated(unreadIndex, new Bundle());
            }
        } else if (history && unread > 0 && unreadIndex == -1) {
            unreadCount = unread;
            unreadIndex = position;
            messages.add(position, FullMessageRow.createUnreadIndicator(recyclerView.getContext(), unreadCount, messages.get(position).message.timestamp - 1));
            listCallbacks.onNewMessagesLoaded(position, 1, unread);
            return;
        }
        if (!history) {
            listCallbacks.onNewMessagesLoaded(position, count, unreadIndex == -1 ? 0 : unread);
        }
    }

    /** The unread indicator moves down with rows put before it. */
    public void shiftUnreadIndex(int from, int by) {
        if (unreadIndex != -1 && unreadIndex + by >= from) {
            unreadIndex += by;
        }
    }

    /** The user has seen the newest messages: the unread indicator goes. */
    public void removeUnreadMessages() {
        if (unreadIndex == -1 || unreadIndex >= messages.size()) {
            return;
        }
        int position = unreadIndex;
        removeItemAt(position, "removeUnreadMessages");
        unreadCount = 0;
        listCallbacks.onItemRemoved(position);
    }

    public int countUnreadAgentMessages(List<FullMessageRow> rows) {
        int count = 0;
        for (FullMessageRow row : rows) {
            if (isUnreadAgentMessage(row)) {
                count++;
            }
        }
        return count;
    }

    private boolean isUnreadAgentMessage(FullMessageRow row) {
        return MessagingChatMessage.MessageType.isAgentType(row.message.messageType)
                && row.message.messageType != MessagingChatMessage.MessageType.AGENT_IS_TYPING_INDICATOR
                && row.message.messageState != MessagingChatMessage.MessageState.READ;
    }

    /** Leaves out resolved-conversation notes the configuration hides. */
    public List<FullMessageRow> filterResolvedMessages(ArrayList<FullMessageRow> rows) {
        if (com.evdedex.infra.configuration.Configuration.getBoolean(com.jalvador.android.youraccount.R.bool.enable_conversation_resolved_message)) {
            return rows;
        }
        ArrayList<FullMessageRow> kept = new ArrayList<>();
        for (FullMessageRow row : rows) {
            if (row.message.messageType != MessagingChatMessage.MessageType.SYSTEM_RESOLVED) {
                kept.add(row);
            }
        }
        return kept;
    }

    /** The user scrolled so that the row at position is the first seen: near the top, older rows are read. */
    public void onScrolledTo(int position) {
        if (position <= 1 && !noMoreHistory && !initialLoadPending) {
            loadMessagesAt(position);
        }
    }

    /** Reads the page of stored messages older than the row at position. */
    public void loadMessagesAt(int position) {
        long olderThan = getFirstTimestamp();
        if (olderThan == 0) {
            return;
        }
        noMoreHistory = true;
        StoreTask<ArrayList<FullMessageRow>> task = amsMessages.queryRowsTask(AmsMessages.MessagesSortedBy.TargetId, conversationId, PAGE_SIZE, olderThan - 1, -1);
        task.callback = result -> {
            ArrayList<FullMessageRow> rows = (ArrayList<FullMessageRow>) result;
            if (rows != null && !rows.isEmpty()) {
                noMoreHistory = false;
                addOldMultiItems(this, rows);
            }
        };
        task.execute();
    }

    /** Removes the loading rows. */
    public void hideLoadingIndicator() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).message.messageType == MessagingChatMessage.MessageType.LOADING) {
                removeItemAt(i, "hideLoadingIndicator");
                listCallbacks.onItemRemoved(i);
            }
        }
    }

    /** The connection is up: rows that waited for it can be read. */
    public void onConnectionAvailable() {
        connected = true;
    }

    /** Whether the store has finished updating this conversation. */
    public boolean isFinishedUpdatingWithFilter(MessagingController controller) {
        return !initialLoadPending;
    }

    /** Whether a welcome message is configured for this conversation. */
    public boolean shouldShowWelcome(MessagingController controller) {
        return controller.conversationViewParams != null && controller.conversationViewParams.welcomeMessage != null
                && !TextUtils.isEmpty(controller.conversationViewParams.welcomeMessage.welcomeMessage);
    }

    public void showWelcomeIfNeeded() {
        if (shouldShowWelcome(AppHolder.getInstance().controller) && !isLastItemWelcome()) {
            handler.post(new WelcomeStateTask(this, 1));
        }
    }

    /** The welcome message is shown again (a new conversation). */
    public void resetWelcome() {
        handler.post(new WelcomeStateTask(this, 2));
    }

    /** Puts the welcome message (sequence -4) last. */
    public static void replaceLastWithWelcome(MessagesAsListLoader loader) {
        MessagingController controller = AppHolder.getInstance().controller;
        if (!loader.shouldShowWelcome(controller)) {
            return;
        }
        if (loader.isLastItemWelcome()) {
            int last = loader.messages.size() - 1;
            loader.removeItemAt(last, "replaceLastWithWelcome");
            loader.listCallbacks.onItemRemoved(last);
        }
        long time = loader.messages.isEmpty() ? System.currentTimeMillis() : loader.messages.get(loader.messages.size() - 1).message.timestamp + 1;
        MessagingChatMessage welcome = new MessagingChatMessage(null, controller.conversationViewParams.welcomeMessage.welcomeMessage, time, "", "",
                MessagingChatMessage.MessageType.BRAND, MessagingChatMessage.MessageState.READ, com.evdedex.infra.utils.EncryptionVersion.NONE);
        welcome.serverSequence = -4;
        int position = loader.messages.size();
        loader.messages.add(new FullMessageRow(welcome, null, null));
        loader.listCallbacks.onNewMessagesLoaded(position, 1, 0);
        loader.showFirstMessage();
    }

    public boolean isLastItemWelcome() {
        return !messages.isEmpty() && messages.get(messages.size() - 1).message.serverSequence == -4;
    }

    public boolean isLastItemQuickReplies() {
        return !messages.isEmpty() && messages.get(messages.size() - 1).message.messageType == MessagingChatMessage.MessageType.AGENT_QUICK_REPLIES;
    }

    /** Whether the list ends with quick replies under the welcome message. */
    public boolean isPreviousQuickReplies() {
        return isLastItemQuickReplies() && messages.size() > 1 && messages.get(messages.size() - 2).message.serverSequence == -4;
    }

    /** Shows the quick replies the store keeps for the last agent message, after it. */
    public void updateQuickReplies(boolean firstLoad) {
        QuickRepliesStore quickReplies = amsMessages.quickReplies;
        if (quickReplies == null || messages.isEmpty() || isLastItemQuickReplies()) {
            return;
        }
        FullMessageRow last = messages.get(messages.size() - 1);
        if (!MessagingChatMessage.MessageType.isAgentType(last.message.messageType)) {
            return;
        }
        FullMessageRow row = FullMessageRow.generateAgentQuickReplyMessage(quickReplies.json, last.message.timestamp, quickReplies.dialogId);
        int position = messages.size();
        messages.add(row);
        listCallbacks.onNewMessagesLoaded(position, 1, 0);
    }

    /** Removes the quick replies row. */
    public void clearQuickReplies() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).message.messageType == MessagingChatMessage.MessageType.AGENT_QUICK_REPLIES) {
                removeItemAt(i, "clearQuickReplies");
                listCallbacks.onItemRemoved(i);
            }
        }
    }

    /** The list has rows: the empty state goes. */
    public void showFirstMessage() {
        if (!messages.isEmpty()) {
            emptyStateShown = false;
            handler.post(new WelcomeStateTask(this, 3));
        }
    }

    /** The list has no rows: the empty state shows. */
    public void showEmptyState() {
        if (messages.isEmpty() && !emptyStateShown) {
            emptyStateShown = true;
            handler.post(new WelcomeStateTask(this, 4));
        }
    }

    /** Shows or hides the agent-is-typing row (with the agent's name) at the end of the list. */
    public void setAgentTyping(boolean typing, String name) {
        int last = messages.size() - 1;
        boolean shown = last >= 0 && messages.get(last).message.messageType == MessagingChatMessage.MessageType.AGENT_IS_TYPING_INDICATOR;
        if (typing && !shown) {
            long time = last >= 0 ? messages.get(last).message.timestamp + 1 : System.currentTimeMillis();
            MessagingChatMessage message = new MessagingChatMessage(null, name, time, "", "",
                    MessagingChatMessage.MessageType.AGENT_IS_TYPING_INDICATOR, MessagingChatMessage.MessageState.RECEIVED, com.evdedex.infra.utils.EncryptionVersion.NONE);
            message.serverSequence = -1;
            message.rowId = -1L;
            messages.add(new FullMessageRow(message, null, null));
            listCallbacks.onNewMessagesLoaded(last + 1, 1, 0);
        } else if (!typing && shown) {
            removeItemAt(last, "hideAgentTyping");
            listCallbacks.onItemRemoved(last);
        }
    }
}
