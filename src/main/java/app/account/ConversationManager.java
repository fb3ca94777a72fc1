package app.account;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.evdedex.api.response.model.CobrowseDialogData;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.ConversationState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.cobrowse.CobrowseManager;
import app.crawler.LocalBroadcastUtils;
import app.logging.EvdeDex;
import async.StoreTask;
import com.evdedex.infra.Infra;
import com.evdedex.messaging.commands.tasks.FetchConversationManager;
import conversation2.CloseEvent;
import database.BaseDataStore;
import messaging2.LinkHandler;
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
    /**
     * The satisfaction survey of each target's last closed conversation.
     */
    public final Map<String, CsatSurvey> surveysByTarget = new HashMap<>();

    public ConversationManager(MessagingController controller) {
        super("conversations");
        this.controller = controller;
    }

    /**
     * The survey is offered when the conversation is closed while the consumer watches
     * (showedAuto) and the service has no answer to it yet (its csat carries no status); an
     * answered one counts as shown. Otherwise it isn't shown.
     */
    public static CSAT.CSAT_SHOW_STATUS resolveCsatShowStatus(Conversation conversation, boolean showedAuto) {
        if (!showedAuto) {
            return CSAT.CSAT_SHOW_STATUS.NO_VALUE;
        }
        return conversation != null && conversation.csat != null && !TextUtils.isEmpty(conversation.csat.status)
                ? CSAT.CSAT_SHOW_STATUS.SHOWN : CSAT.CSAT_SHOW_STATUS.NOT_SHOWN;
    }

    /**
     * Keeps the conversation in memory and in the table; an open one becomes its target's
     * current conversation, a closed one stops being it. The target's current conversation
     * closing is told to the screens, with its survey offered when the consumer watches.
     */
    public synchronized ConversationRecord saveConversation(Conversation data) {
        return saveConversation(data, true);
    }

    /**
     * The conversation closed by the consumer's own action: it is kept closed, and told to the
     * screens with its survey offered or not (showedAuto). The task answers the kept conversation.
     */
    public StoreTask<ConversationRecord> closeConversation(final Conversation conversation, final boolean showedAuto) {
        conversation.state = ConversationState.CLOSE;
        return new StoreTask<>(() -> saveConversation(conversation, showedAuto));
    }

    private synchronized ConversationRecord saveConversation(Conversation data, boolean showedAuto) {
        ConversationRecord record = new ConversationRecord(data);
        conversationsById.put(record.conversationId, record);
        boolean closedNow = false;
        if (record.isOpen()) {
            activeByTarget.put(record.targetId, record);
        } else {
            ConversationRecord active = activeByTarget.get(record.targetId);
            if (active != null && record.conversationId.equals(active.conversationId)) {
                activeByTarget.remove(record.targetId);
                closedNow = true;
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
        onCalls(data);
        if (closedNow) {
            onConversationClosed(data, resolveCsatShowStatus(data, showedAuto));
        }
        return record;
    }

    /**
     * The conversation's call dialogs (cobrowse) go to the calls' registry, their rows in the
     * conversation's messaging dialog.
     */
    private void onCalls(Conversation data) {
        if (data.dialogs == null) {
            return;
        }
        String messagingDialogId = data.conversationId;
        for (com.evdedex.api.response.model.DialogData dialog : data.dialogs) {
            if (!(dialog instanceof CobrowseDialogData)) {
                messagingDialogId = dialog.dialogId;
                break;
            }
        }
        for (com.evdedex.api.response.model.DialogData dialog : data.dialogs) {
            if (dialog instanceof CobrowseDialogData) {
                CobrowseManager.instance.onDialog(controller, data.targetId, messagingDialogId, data.getConsumerId(), (CobrowseDialogData) dialog);
            }
        }
    }

    /**
     * Keeps the closed conversation's survey as its target's and tells the screens: the
     * conversation closed, and its survey state (state, show status, assigned agent).
     */
    private void onConversationClosed(Conversation data, CSAT.CSAT_SHOW_STATUS showStatus) {
        surveysByTarget.put(data.targetId, new CsatSurvey(data.conversationId, showStatus));
        EvdeDex.debug("AmsConversations", "Conversation " + data.conversationId + " closed, survey " + showStatus);
        Bundle closed = new Bundle();
        closed.putString("CONVERSATION_TARGET_ID", data.targetId);
        closed.putString("CONVERSATION_ID", data.conversationId);
        LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_UPDATE_CONVERSATION_CLOSED", closed);
        sendCsatUpdate(data.targetId, data.conversationId, data.state, showStatus, data.getConsumerId());
    }

    /**
     * Tells the screens the survey state of a conversation of the target.
     */
    public static void sendCsatUpdate(String targetId, String conversationId, ConversationState state,
                                      CSAT.CSAT_SHOW_STATUS showStatus, String assignedAgentId) {
        Bundle csat = new Bundle();
        csat.putString("CONVERSATION_TARGET_ID", targetId);
        csat.putString("CONVERSATION_ID", conversationId);
        csat.putInt("CONVERSATION_STATE", state.ordinal());
        csat.putInt("CONVERSATION_SHOWED_CSAT", showStatus.getValue());
        csat.putString("CONVERSATION_ASSIGNED_AGENT", assignedAgentId);
        LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_UPDATE_CSAT_CONVERSATION", csat);
    }

    /**
     * The survey of the target's last closed conversation, or null.
     */
    public synchronized CsatSurvey getSurvey(String targetId) {
        return surveysByTarget.get(targetId);
    }

    /**
     * Keeps the conversation in memory as the target's current one when open. One that was not
     * the target's current conversation is told to the host app's callback as started, on the
     * main thread (CloseEvent names the conversation).
     */
    public synchronized void add(String targetId, ConversationRecord record) {
        ConversationRecord active = activeByTarget.get(targetId);
        conversationsById.put(record.conversationId, record);
        if (record.isOpen()) {
            activeByTarget.put(targetId, record);
            if (active == null || !record.conversationId.equals(active.conversationId)) {
                LinkHandler host = controller.profileUpdater;
                CloseEvent event = new CloseEvent(record.conversationId);
                Infra.instance.postOnMainThread(() -> {
                    host.callback.onConversationStarted(event);
                    host.callback.onConversationStarted();
                });
            }
        }
    }

    /**
     * A task that keeps the conversation the service described, in memory and in the table; it
     * answers the kept conversation.
     */
    public async.StoreTask<ConversationRecord> createLoadTask(final Conversation conversation, boolean store) {
        return new async.StoreTask<>(() -> saveConversation(conversation));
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
     * Whether an action on the target's conversation (resolving it) can be taken: it has an open
     * conversation.
     */
    public boolean isActionAvailable(String targetId) {
        return hasOpenConversation(targetId);
    }

    /**
     * The key the target's conversation is reached under: the messaging socket of its brand, on
     * which the requests about the conversation (resolving it, closing one of its dialogs) go.
     */
    public synchronized String getConversationId(String targetId) {
        ConversationRecord record = getConversation(targetId);
        return controller.accountsController.resolveAccountKey(record != null ? record.brandId : targetId);
    }

    /**
     * Fetches the target's current conversation again (its dialogs and their messages), so what
     * the screen shows of it is current. Nothing when it has none.
     */
    public void refreshConversation(String targetId) {
        ConversationRecord record = getDialogTtrState(targetId);
        if (record != null) {
            new FetchConversationManager(controller).refreshConversation(record);
        }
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
        surveysByTarget.clear();
    }
}
