package app.account;

import android.content.ContentValues;

import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.ConversationState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.logging.EvdeDex;
import database.BaseDataStore;
import messaging2.MessagingController;

/**
 * The consumer's conversations: in memory by id, the current one by target, and one row each in
 * the "conversations" table.
 */
public class ConversationManager extends BaseDataStore {
    public final MessagingController controller;
    public final Map<String, ConversationRecord> conversationsById = new HashMap<>();
    public final Map<String, ConversationRecord> activeByTarget = new HashMap<>();
    /**
     * The conversations whose history is being fetched.
     */
    public final Set<String> pendingQueries = new HashSet<>();

    public ConversationManager(MessagingController controller) {
        super("conversations");
        this.controller = controller;
    }

    /**
     * The survey is offered when the conversation is closed while the consumer watches
     * (showedAuto) and the service asked for it; otherwise it isn't shown.
     */
    public static CSAT.CSAT_SHOW_STATUS resolveCsatShowStatus(Conversation conversation, boolean showedAuto) {
        if (!showedAuto) {
            return CSAT.CSAT_SHOW_STATUS.NO_VALUE;
        }
        return conversation != null && conversation.csat != null ? CSAT.CSAT_SHOW_STATUS.SHOWN : CSAT.CSAT_SHOW_STATUS.NOT_SHOWN;
    }

    /**
     * Keeps the conversation in memory and in the table; an open one becomes its target's
     * current conversation, a closed one stops being it.
     */
    public synchronized ConversationRecord saveConversation(Conversation data) {
        ConversationRecord record = new ConversationRecord(data);
        conversationsById.put(record.conversationId, record);
        if (record.isOpen()) {
            activeByTarget.put(record.targetId, record);
        } else {
            ConversationRecord active = activeByTarget.get(record.targetId);
            if (active != null && record.conversationId.equals(active.conversationId)) {
                activeByTarget.remove(record.targetId);
            }
        }
        ContentValues values = new ContentValues();
        values.put("conversation_id", record.conversationId);
        values.put("brand_id", record.brandId);
        values.put("target_id", record.targetId);
        values.put("state", record.state.ordinal());
        values.put("close_reason", record.closeReason == null ? -1 : record.closeReason.ordinal());
        values.put("start_timestamp", record.startTimestamp);
        values.put("end_timestamp", record.endTimestamp);
        values.put("unread_msg_count", record.unreadCount);
        table.insertOrUpdate(table.helper.getWritableDatabase(), values, values, "conversation_id = ?", new String[]{record.conversationId});
        return record;
    }

    /**
     * Keeps the conversation in memory as the target's current one when open.
     */
    public synchronized void add(String targetId, ConversationRecord record) {
        conversationsById.put(record.conversationId, record);
        if (record.isOpen()) {
            activeByTarget.put(targetId, record);
        }
    }

    /**
     * A task that keeps the conversation the service described, in memory and in the table; it
     * answers the kept conversation.
     */
    public async.AsyncTask2<ConversationRecord> createLoadTask(final Conversation conversation, boolean store) {
        return new async.AsyncTask2<>(() -> saveConversation(conversation));
    }

    /**
     * Whether the target (or the conversation with this id) has an open conversation.
     */
    public synchronized boolean hasOpenConversation(String id) {
        ConversationRecord record = getConversation(id);
        return record != null && record.state == ConversationState.OPEN;
    }

    /**
     * The target's current conversation, else the conversation with this id, else null.
     */
    public synchronized ConversationRecord getConversation(String id) {
        ConversationRecord record = activeByTarget.get(id);
        return record != null ? record : conversationsById.get(id);
    }

    /**
     * The target's current conversation, whose TTR is shown; null when it has none.
     */
    public synchronized ConversationRecord getDialogTtrState(String targetId) {
        return activeByTarget.get(targetId);
    }

    /**
     * Forgets the closed conversations of the target (or with this id) held in memory.
     */
    public synchronized void clearConversationData(String id) {
        conversationsById.values().removeIf(record -> record.state != ConversationState.OPEN
                && (id.equals(record.targetId) || id.equals(record.conversationId)));
    }

    /**
     * Forgets every conversation of the target held in memory.
     */
    public synchronized void removeTarget(String targetId) {
        activeByTarget.remove(targetId);
        conversationsById.values().removeIf(record -> targetId.equals(record.targetId));
    }

    public synchronized void shutdown() {
        for (ConversationRecord record : conversationsById.values()) {
            record.lock.stop();
        }
    }

    public synchronized void clear() {
        EvdeDex.debug("AmsConversations", "Clearing all conversations in memory");
        conversationsById.clear();
        activeByTarget.clear();
    }
}
