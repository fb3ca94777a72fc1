package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.account.ConversationEvent;
import com.evdedex.infra.utils.EncryptionVersion;

import app.account.Dialog;
import app.account.QuickRepliesStore;
import app.commands.DeliveryStatusUpdateCommand;
import app.db.DbOperation;
import app.db.WhereOperation;
import com.evdedex.api.response.types.DeliveryStatus;
import app.logging.EvdeDex;
import async.StoreTask;
import async.BackgroundRunner;
import database.DbTable;
import events.MessageEvent;
import messaging2.MessagingController;

/**
 * The messages of the consumer's conversations, one row each in the "messages" table (text, who
 * sent it, when, its dialog, event id, sequence, type and state), with the forms they carry.
 */
public class AmsMessages {

    /**
     * Told of messages that changed in the store, by the times of the oldest and newest of them:
     * onQueryMessagesResult(oldest, newest) for the answer of a first query,
     * onUpdateMessages(oldest, newest) for later updates, onExConversationHandled(empty) when the
     * consumer's conversations were handled, onHistoryFetchedFailed() when fetching history failed
     * and onHistoryFetched() when it finished, clearAllMessages(target) when the target's messages
     * were cleared, reloadMessages(target) when they should be read again, initMessages(rows) for
     * a first set of rows, showFirstMessage() to show the first message of an empty list,
     * onNewMessage(row) for one new row and onUpdateMessage(row) for one changed row.
     */
    public interface Listener {
        void onExConversationHandled(boolean empty);

        void onUpdateMessages(long oldestTime, long newestTime);

        void onQueryMessagesResult(long oldestTime, long newestTime);

        void onHistoryFetchedFailed();

        void onHistoryFetched();

        void clearAllMessages(String targetId);

        void initMessages(ArrayList<FullMessageRow> rows);

        void showFirstMessage();

        void onNewMessage(FullMessageRow row);

        void reloadMessages(String targetId);

        void onUpdateMessage(FullMessageRow row);
    }

    /**
     * How a message query picks its messages: by the target (brand) of their dialogs, or by one
     * dialog.
     */
    public enum MessagesSortedBy {
        TargetId,
        DialogId
    }

    /**
     * The campaign message shown as the welcome of a conversation the brand started.
     */
    public class OutboundCampaignHandler {
        public void removeWelcomeMessage() {
            dbTable.helper.getWritableDatabase().delete(dbTable.tableName, "dialogId = ? AND type = ?",
                    new String[]{"KEY_WELCOME_DIALOG_ID", String.valueOf(MessagingChatMessage.MessageType.BRAND.ordinal())});
        }
    }

    private static final Listener NO_LISTENER = new Listener() {
        @Override
        public void onExConversationHandled(boolean empty) {
        }

        @Override
        public void onUpdateMessages(long oldestTime, long newestTime) {
        }

        @Override
        public void onQueryMessagesResult(long oldestTime, long newestTime) {
        }

        @Override
        public void onHistoryFetchedFailed() {
        }

        @Override
        public void onHistoryFetched() {
        }

        @Override
        public void clearAllMessages(String targetId) {
        }

        @Override
        public void initMessages(ArrayList<FullMessageRow> rows) {
        }

        @Override
        public void showFirstMessage() {
        }

        @Override
        public void onNewMessage(FullMessageRow row) {
        }

        @Override
        public void reloadMessages(String targetId) {
        }

        @Override
        public void onUpdateMessage(FullMessageRow row) {
        }
    };

    public final MessagingController messagingController;
    public final DbTable dbTable = new DbTable("messages");
    public final FormsManager forms = new FormsManager();
    public final OutboundCampaignHandler outboundCampaignHandler = new OutboundCampaignHandler();
    /**
     * The quick replies of the agent's last message, kept until the consumer answers.
     */
    public QuickRepliesStore quickReplies;
    /**
     * The conversation screen's list, while it shows.
     */
    public Listener listener;

    public AmsMessages(MessagingController messagingController) {
        this.messagingController = messagingController;
    }

    public ContentValues toContentValues(MessagingChatMessage message) {
        ContentValues values = new ContentValues();
        values.put("originatorId", message.originatorId);
        values.put("text", message.text);
        values.put("timeStamp", message.timestamp);
        values.put("type", message.messageType.ordinal());
        values.put("status", message.messageState.ordinal());
        values.put("dialogId", message.dialogId);
        values.put("eventId", message.eventId);
        values.put("serverSequence", message.serverSequence);
        values.put("message_encryptVer", message.encryptionVersion == null ? 0 : message.encryptionVersion.ordinal());
        values.put("metadata", message.metadata);
        return values;
    }

    public OutboundCampaignHandler getOutboundCampaignHandler() {
        return outboundCampaignHandler;
    }

    public Listener getNotifier() {
        Listener current = listener;
        return current != null ? current : NO_LISTENER;
    }

    /**
     * Forgets the quick replies kept for the last agent message (a welcome message was shown or
     * saved in their place).
     */
    public void clearQuickReplies() {
        quickReplies = null;
    }

    /**
     * The consumer's own id with the brand: messages from anyone else are the agent's or the
     * system's.
     */
    public String getConsumerId(String brandId) {
        return messagingController.formsManager == null ? null : messagingController.formsManager.getConsumerId(brandId);
    }

    /**
     * Tells the list that the rows between the two ids changed; first marks the answer of a first
     * query. The list works with times, so the rows' times are looked up; -1 for either id means
     * any row may have changed.
     */
    public void notifyRows(boolean first, long firstRowId, long lastRowId) {
        long oldest = 0;
        long newest = Long.MAX_VALUE;
        if (firstRowId != -1 && lastRowId != -1) {
            long a = timestampOfRow(firstRowId);
            long b = timestampOfRow(lastRowId);
            if (a != -1 && b != -1) {
                oldest = Math.min(a, b);
                newest = Math.max(a, b);
            }
        }
        if (first) {
            getNotifier().onQueryMessagesResult(oldest, newest);
        } else {
            getNotifier().onUpdateMessages(oldest, newest);
        }
    }

    /**
     * The time of the stored row, or -1.
     */
    public long timestampOfRow(long rowId) {
        Cursor cursor = dbTable.query(new String[]{"timeStamp"}, "_id = ?", new String[]{String.valueOf(rowId)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * The stored messages of the target's dialogs (or of one dialog), oldest first, with their
     * senders' names and pictures: those between the two times (inclusive; -1 for no bound), and
     * of those the newest limit (-1 for all). Messages still waiting for a dialog, and the welcome
     * message, count as the target's.
     */
    public StoreTask<ArrayList<FullMessageRow>> queryRowsTask(final MessagesSortedBy sortedBy, final String id, final int limit,
                                                   final long olderThan, final long newerThan) {
        return new StoreTask<>(() -> queryRows(sortedBy, id, limit, olderThan, newerThan));
    }

    public ArrayList<FullMessageRow> queryRows(MessagesSortedBy sortedBy, String id, int limit, long olderThan, long newerThan) {
        List<String> dialogIds = new ArrayList<>();
        if (sortedBy == MessagesSortedBy.DialogId) {
            dialogIds.add(id);
        } else {
            dialogIds.add("TEMP_DIALOG");
            dialogIds.add("KEY_WELCOME_DIALOG_ID");
            dialogIds.add("");
            Cursor dialogs = messagingController.dialogs.table.query(new String[]{"dialog_id"}, "target_id = ? OR brand_id = ?",
                    new String[]{id, id}, null, null, null);
            try {
                while (dialogs.moveToNext()) {
                    dialogIds.add(dialogs.getString(0));
                }
            } finally {
                dialogs.close();
            }
        }
        StringBuilder where = new StringBuilder("dialogId IN (");
        List<String> args = new ArrayList<>(dialogIds);
        for (int i = 0; i < dialogIds.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
        }
        where.append(")");
        if (newerThan != -1) {
            where.append(" AND timeStamp >= ?");
            args.add(String.valueOf(newerThan));
        }
        if (olderThan != -1) {
            where.append(" AND timeStamp <= ?");
            args.add(String.valueOf(olderThan));
        }
        ArrayList<FullMessageRow> rows = new ArrayList<>();
        Cursor cursor = dbTable.query(null, where.toString(), args.toArray(new String[0]), null, null, "timeStamp asc");
        try {
            while (cursor.moveToNext()) {
                rows.add(toRow(cursor));
            }
        } finally {
            cursor.close();
        }
        if (limit > 0 && rows.size() > limit) {
            return new ArrayList<>(rows.subList(rows.size() - limit, rows.size()));
        }
        return rows;
    }

    /**
     * The row under the cursor (of the messages table) with its sender's name and picture.
     */
    public FullMessageRow toRow(Cursor cursor) {
        MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.values()[cursor.getInt(cursor.getColumnIndex("type"))];
        MessagingChatMessage.MessageState state = MessagingChatMessage.MessageState.values()[cursor.getInt(cursor.getColumnIndex("status"))];
        int encryptIndex = cursor.getColumnIndex("message_encryptVer");
        EncryptionVersion version = EncryptionVersion.fromOrdinal(encryptIndex < 0 || cursor.isNull(encryptIndex) ? 0 : cursor.getInt(encryptIndex));
        MessagingChatMessage message = new MessagingChatMessage(cursor.getString(cursor.getColumnIndex("originatorId")),
                cursor.getString(cursor.getColumnIndex("text")), cursor.getLong(cursor.getColumnIndex("timeStamp")),
                cursor.getString(cursor.getColumnIndex("dialogId")), cursor.getString(cursor.getColumnIndex("eventId")), type, state, version);
        int sequenceIndex = cursor.getColumnIndex("serverSequence");
        message.serverSequence = sequenceIndex < 0 || cursor.isNull(sequenceIndex) ? -1 : cursor.getInt(sequenceIndex);
        message.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        int metadataIndex = cursor.getColumnIndex("metadata");
        message.metadata = metadataIndex < 0 ? null : cursor.getString(metadataIndex);
        FullMessageRow row = new FullMessageRow(message, null, null);
        ConversationEvent sender = null;
        if (message.originatorId != null && messagingController.formsManager != null) {
            synchronized (messagingController.formsManager) {
                sender = messagingController.formsManager.entries.get(message.originatorId);
            }
        }
        if (sender != null) {
            row.profileImage = sender.avatarUrl;
            row.nickname = sender.nickname != null ? sender.nickname : sender.firstName;
        }
        // Photos, documents and voice messages show with their file.
        if (type == MessagingChatMessage.MessageType.CONSUMER_IMAGE || type == MessagingChatMessage.MessageType.CONSUMER_DOCUMENT
                || type == MessagingChatMessage.MessageType.CONSUMER_IMAGE_MASKED || type == MessagingChatMessage.MessageType.CONSUMER_VOICE
                || type == MessagingChatMessage.MessageType.AGENT_IMAGE || type == MessagingChatMessage.MessageType.AGENT_DOCUMENT) {
            row.attachment = messagingController.fileDatabase.getFileByMessageRow(message.rowId);
        }
        return row;
    }

    /**
     * The columns of a stored row (under the cursor) that the message would change.
     */
    public ContentValues toUpdateValues(MessagingChatMessage message, Cursor cursor) {
        ContentValues values = new ContentValues();
        cursor.moveToFirst();
        ContentValues next = toContentValues(message);
        for (String column : next.keySet()) {
            int index = cursor.getColumnIndex(column);
            Object stored = index < 0 ? null : cursor.getString(index);
            Object value = next.get(column);
            if (value != null && !String.valueOf(value).equals(stored)) {
                values.put(column, String.valueOf(value));
            }
        }
        if (values.containsKey("status") && Integer.parseInt(values.getAsString("status")) < cursor.getInt(cursor.getColumnIndex("status"))) {
            values.remove("status");
        }
        return values;
    }

    /**
     * Puts the form's invitation message in the state the delivery status gives (ERROR when the
     * form can't be opened) and tells the list. A null form changes nothing.
     */
    public void setFormDeliveryStatus(final Form form, DeliveryStatus deliveryStatus) {
        if (form == null) {
            EvdeDex.warning("AmsMessages", "setFormDeliveryStatus: no form to update", null);
            return;
        }
        final MessagingChatMessage.MessageState state = toMessageState(this, deliveryStatus);
        BackgroundRunner.run(() -> {
            ContentValues values = new ContentValues();
            values.put("status", state.ordinal());
            dbTable.helper.getWritableDatabase().update(dbTable.tableName, values, "eventId = ?", new String[]{form.mEventId});
            long rowId = getRowId(form.mDialogId, form.mSeqId);
            notifyRows(false, rowId, rowId);
        });
    }

    /**
     * The state a delivery status puts a message in; null for none.
     */
    public static MessagingChatMessage.MessageState toMessageState(AmsMessages messages, DeliveryStatus status) {
        if (status == null) {
            return null;
        }
        switch (status) {
            case ACCEPT:
                return MessagingChatMessage.MessageState.RECEIVED;
            case READ:
            case ACTION:
                return MessagingChatMessage.MessageState.READ;
            case SUBMITTED:
                return MessagingChatMessage.MessageState.SUBMITTED;
            default:
                return MessagingChatMessage.MessageState.ERROR;
        }
    }

    /**
     * Puts the dialog's messages up to the sequence in the state, where they are behind it.
     */
    public static DbOperation createStatusEvent(AmsMessages messages, String dialogId, MessagingChatMessage.MessageState state, int sequence) {
        ContentValues values = new ContentValues();
        values.put("status", state.ordinal());
        return new WhereOperation(values, "dialogId = ? AND status < ? AND serverSequence <= ? AND serverSequence >= ?",
                new String[]{dialogId, String.valueOf(state.ordinal()), String.valueOf(sequence), "0"});
    }

    /**
     * Keeps the quick replies an agent's message carries.
     */
    public static void reportMessageReceived(AmsMessages messages, String brandId, events.MessageEvent event,
                                             MessagingChatMessage.MessageType type, String dialogId) {
        if (event.event != null && event.event.quickReplies != null && MessagingChatMessage.MessageType.isAgentType(type)) {
            messages.quickReplies = new QuickRepliesStore(event.event.quickReplies, dialogId, event.sequence);
        }
    }

    /**
     * The row of the dialog's message with the sequence, or -1.
     */
    public long getRowId(String dialogId, int sequence) {
        Cursor cursor = dbTable.query(new String[]{"_id"}, "dialogId = ? AND serverSequence = ?",
                new String[]{dialogId, String.valueOf(sequence)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * The consumer's history has been fetched; the list is told.
     */
    public void onFetchHistoryFinished(boolean done) {
        EvdeDex.debug("AmsMessages", "History fetched: " + done);
        if (done) {
            getNotifier().onHistoryFetched();
        } else {
            getNotifier().onHistoryFetchedFailed();
        }
    }

    /**
     * The consumer's conversations were handled; empty when there were none.
     */
    public void onExConversationHandled(boolean empty) {
        getNotifier().onExConversationHandled(empty);
    }

    /**
     * The agent's stored messages not read yet are acknowledged, per dialog, through
     * DeliveryStatusUpdateCommand: read while the brand's conversation shows. The status comes
     * back from the service and marks the rows read.
     */
    public void onMessagesProcessed(String brandId, String agentId, String consumerId) {
        EvdeDex.debug("AmsMessages", "Messages processed for " + brandId + ", agent " + EvdeDex.maskSensitive(agentId));
        Map<String, List<Integer>> sequencesByDialog = new HashMap<>();
        Cursor cursor = dbTable.query(new String[]{"dialogId", "serverSequence", "type"}, "status < ? AND serverSequence >= 0",
                new String[]{String.valueOf(MessagingChatMessage.MessageState.READ.ordinal())}, null, null, "serverSequence asc");
        try {
            while (cursor.moveToNext()) {
                MessagingChatMessage.MessageType type = MessagingChatMessage.MessageType.values()[cursor.getInt(2)];
                if (MessagingChatMessage.MessageType.isAgentType(type) && type != MessagingChatMessage.MessageType.AGENT_IS_TYPING_INDICATOR) {
                    sequencesByDialog.computeIfAbsent(cursor.getString(0), dialogId -> new ArrayList<>()).add(cursor.getInt(1));
                }
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<String, List<Integer>> entry : sequencesByDialog.entrySet()) {
            Dialog dialog = messagingController.dialogs.getDialog(entry.getKey());
            if (dialog != null && Objects.equals(brandId, dialog.brandId)) {
                new DeliveryStatusUpdateCommand(messagingController.accountsController.resolveAccountKey(brandId), brandId,
                        dialog.dialogId, dialog.conversationId, entry.getValue()).execute();
            }
        }
    }

    /**
     * Stores a message, e.g. one the consumer sends before the service has it; the task answers
     * the new row's id.
     */
    public StoreTask<Long> addMessage(final MessagingChatMessage message, boolean notify) {
        return new StoreTask<>(() -> {
            long rowId = dbTable.insert(toContentValues(message));
            message.rowId = rowId;
            EvdeDex.debug("AmsMessages", "Added message " + message.eventId + " as row " + rowId);
            return rowId;
        });
    }

    /**
     * The stored message with the event id, or null.
     */
    public StoreTask<MessagingChatMessage> getMessageByEventId(final String eventId) {
        return new StoreTask<>(() -> {
            Cursor cursor = dbTable.query(null, "eventId = ?", new String[]{eventId}, null, null, null);
            try {
                return cursor.moveToFirst() ? toRow(cursor).message : null;
            } finally {
                cursor.close();
            }
        });
    }

    /**
     * Puts the stored message with the event id in the state.
     */
    public void updateMessageState(final String eventId, final MessagingChatMessage.MessageState state) {
        BackgroundRunner.run(() -> {
            ContentValues values = new ContentValues();
            values.put("status", state.ordinal());
            dbTable.helper.getWritableDatabase().update(dbTable.tableName, values, "eventId = ?", new String[]{eventId});
        });
    }

    /**
     * The task that finds the row of the stored message with the event id (-1 when there is none).
     */
    public StoreTask<Long> createMessageTask(final String eventId) {
        return new StoreTask<>(() -> {
            Cursor cursor = dbTable.query(new String[]{"_id"}, "eventId = ?", new String[]{eventId}, null, null, null);
            try {
                return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
            } finally {
                cursor.close();
            }
        });
    }

    /**
     * Keeps the row of the message's file (in the files table) on the message's row.
     */
    public StoreTask<Integer> setFileRowId(final long messageRowId, final long fileRowId) {
        return new StoreTask<>(() -> {
            ContentValues values = new ContentValues();
            values.put("file_row_id", fileRowId);
            return dbTable.helper.getWritableDatabase().update(dbTable.tableName, values, "_id = ?", new String[]{String.valueOf(messageRowId)});
        });
    }

    /**
     * Saves the events the service sent for the dialog as messages, and their statuses, and tells
     * the list; firstNotification marks the first batch of the dialog (its history).
     */
    public void saveMessages(Dialog dialog, ArrayList<MessageEvent> events, boolean firstNotification) {
        String consumerId = messagingController.getBrandToken(dialog.brandId);
        long clockDiff = messagingController.connectionsController.getBrand(dialog.brandId) == null ? 0
                : messagingController.connectionsController.getBrand(dialog.brandId).clockDiff;
        BackgroundRunner.run(() -> new QueryMessagesResultHandler(this, events, dialog.dialogId, consumerId, dialog.assignedAgentId,
                dialog.brandId, true, firstNotification, null, clockDiff).execute());
    }

    /**
     * Drops the forms kept in memory, when the SDK shuts down or leaves the foreground.
     */
    public void shutDown() {
        EvdeDex.debug("AmsMessages", "shutDown: clearing forms in memory");
        forms.forms.clear();
    }
}
