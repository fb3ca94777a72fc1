package com.evdedex.messaging.model;

import android.content.ContentValues;
import android.database.Cursor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.account.Dialog2;
import app.db.DbOperation;
import app.db.WhereOperation;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.Infra;
import app.logging.EvdeDex;
import async.AsyncTask2;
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
     * Told of messages that changed in the store, by the range of their rows: c(first, last) for
     * the answer of a first query, b(first, last) for later updates, a(empty) when the
     * consumer's conversations were handled, d() when history was fetched.
     */
    public interface b_2 {
        void a(boolean empty);

        void b(long firstRowId, long lastRowId);

        void c(long firstRowId, long lastRowId);

        void d();
    }

    /**
     * The quick replies of the agent's last message, kept until the consumer answers.
     */
    public static class QuickReplies {
        public final String json;
        public final String dialogId;
        public final int sequence;

        public QuickReplies(String json, String dialogId, int sequence) {
            this.json = json;
            this.dialogId = dialogId;
            this.sequence = sequence;
        }

        public void save() {
            Context context = Infra.instance.f();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences("quick_replies", Context.MODE_PRIVATE);
                preferences.edit().putString("json", json).putString("dialogId", dialogId).putInt("sequence", sequence).apply();
            }
        }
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

    private static final b_2 NO_LISTENER = new b_2() {
        @Override
        public void a(boolean empty) {
        }

        @Override
        public void b(long firstRowId, long lastRowId) {
        }

        @Override
        public void c(long firstRowId, long lastRowId) {
        }

        @Override
        public void d() {
        }
    };

    public final MessagingController messagingController;
    public final DbTable dbTable = new DbTable("messages");
    public final FormsManager forms = new FormsManager();
    public final OutboundCampaignHandler outboundCampaignHandler = new OutboundCampaignHandler();
    public QuickReplies quickReplies;
    /**
     * The conversation screen's list, while it shows.
     */
    public b_2 listener;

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

    public b_2 getNotifier() {
        return listener != null ? listener : NO_LISTENER;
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
            messages.quickReplies = new QuickReplies(event.event.quickReplies, dialogId, event.sequence);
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
        getNotifier().d();
    }

    /**
     * The consumer's conversations were handled; empty when there were none.
     */
    public void onExConversationHandled(boolean empty) {
        getNotifier().a(empty);
    }

    public void onMessagesProcessed(String brandId, String agentId, String consumerId) {
        EvdeDex.debug("AmsMessages", "Messages processed for " + brandId + ", agent " + EvdeDex.maskSensitive(agentId));
    }

    /**
     * Stores a message, e.g. one the consumer sends before the service has it; the task answers
     * the new row's id.
     */
    public AsyncTask2<Long> addMessage(final MessagingChatMessage message, boolean notify) {
        return new AsyncTask2<>(() -> {
            long rowId = dbTable.insert(toContentValues(message));
            message.rowId = rowId;
            EvdeDex.debug("AmsMessages", "Added message " + message.eventId + " as row " + rowId);
            return rowId;
        });
    }

    /**
     * The stored message with the event id, or null.
     */
    public AsyncTask2<MessagingChatMessage> getMessageByEventId(final String eventId) {
        return new AsyncTask2<>(() -> {
            Cursor cursor = dbTable.query(null, "eventId = ?", new String[]{eventId}, null, null, null);
            try {
                return cursor.moveToFirst() ? new FullMessageRow(cursor).message : null;
            } finally {
                cursor.close();
            }
        });
    }

    /**
     * Saves the events the service sent for the dialog as messages, and their statuses, and tells
     * the list; firstNotification marks the first batch of the dialog (its history).
     */
    public void saveMessages(Dialog2 dialog, ArrayList<MessageEvent> events, boolean firstNotification) {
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
