package app.cobrowse;

import android.database.Cursor;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.account.CobrowseDialog;
import app.crawler.LocalBroadcastUtils;
import app.logging.EvdeDex;
import async.BackgroundRunner;
import com.evdedex.api.response.model.CobrowseDialogData;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.MessagingChatMessage;
import messaging2.MessagingController;

/**
 * The calls (cobrowse dialogs) the agents offer, by target and dialog id, as the conversations'
 * dialogs last described them. A call offered shows in the target's list as a cobrowse row (type
 * COBROWSE, its text the call's dialog id, in the conversation's messaging dialog), and the
 * conversation screen is told of every call's news (BROADCAST_COBROWSE_RECEIVED: dialogId,
 * automaticMessageKey, newMessages).
 */
public class CobrowseManager {
    public static final CobrowseManager instance = new CobrowseManager();

    private final Map<String, Map<String, CobrowseDialog>> dialogsByTarget = new HashMap<>();

    /**
     * The target's call with this dialog id, or null.
     */
    public synchronized CobrowseDialog getDialog(String targetId, String dialogId) {
        Map<String, CobrowseDialog> dialogs = dialogsByTarget.get(targetId);
        return dialogs == null ? null : dialogs.get(dialogId);
    }

    /**
     * A conversation of the target came with one of its call dialogs. The call is kept (or brought
     * up to date); one still to answer or join is recorded as the screen's call and gets its row
     * (once, in the messaging dialog messagingDialogId, from the agent); the screen is told.
     */
    public void onDialog(MessagingController controller, String targetId, String messagingDialogId, String agentId,
                         CobrowseDialogData data) {
        JSONObject metadata;
        try {
            metadata = data.metaData2 == null ? new JSONObject() : new JSONObject(data.metaData2);
        } catch (JSONException e) {
            EvdeDex.warning("CobrowseManager", "Call " + data.dialogId + " has unreadable metadata", e);
            return;
        }
        CobrowseDialog dialog;
        synchronized (this) {
            Map<String, CobrowseDialog> dialogs = dialogsByTarget.get(targetId);
            if (dialogs == null) {
                dialogs = new HashMap<>();
                dialogsByTarget.put(targetId, dialogs);
            }
            dialog = dialogs.get(data.dialogId);
            if (dialog == null) {
                dialog = new CobrowseDialog(data.dialogId, metadata);
                dialogs.put(data.dialogId, dialog);
            } else {
                dialog.update(metadata);
            }
        }
        EvdeDex.debug("CobrowseManager", "Call " + dialog.dialogId + ": " + dialog.sessionState + " " + dialog.notificationKey, null);
        if (dialog.isPresentable()) {
            controller.dialogs.cobrowseDialogId = dialog.dialogId;
            addRow(controller.messages, messagingDialogId, agentId, dialog.dialogId, data.creationTime);
        }
        Bundle extras = new Bundle();
        extras.putString("dialogId", dialog.dialogId);
        extras.putString("automaticMessageKey", dialog.notificationKey);
        extras.putBoolean("newMessages", true);
        LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_COBROWSE_RECEIVED", extras);
    }

    /**
     * Stores the call's row unless it is there (it is found by the call's id as its event id).
     */
    private static void addRow(final AmsMessages messages, final String messagingDialogId, final String agentId,
                               final String callDialogId, final long creationTime) {
        BackgroundRunner.run(() -> {
            Cursor existing = messages.dbTable.query(new String[]{"_id"}, "eventId = ?", new String[]{callDialogId}, null, null, null);
            try {
                if (existing.getCount() > 0) {
                    return;
                }
            } finally {
                existing.close();
            }
            long time = creationTime > 0 ? creationTime : System.currentTimeMillis();
            MessagingChatMessage row = new MessagingChatMessage(agentId, callDialogId, time, messagingDialogId, callDialogId,
                    MessagingChatMessage.MessageType.COBROWSE, MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
            long rowId = messages.dbTable.insert(messages.toContentValues(row));
            messages.notifyRows(false, rowId, rowId);
        });
    }
}
