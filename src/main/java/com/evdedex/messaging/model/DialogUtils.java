/*
 * Handles dialog resolution and participant refresh for a MessagingController. resolveDialog
 * starts a resolve store task whose ResolvedDividerCallback receives this instance, and
 * createResolveMessage stores a synthetic resolve message whose store task reports to an
 * AckCallback. sendUpdateUserRequest and fetchAgentProfiles follow the same pattern as their
 * ConversationUtils counterparts, but locate the dialog through services.dialogs and log missing
 * agent ids.
 */
package com.evdedex.messaging.model;

import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.EncryptionVersion;

import app.account.AckCallback;
import app.account.AmsResolveTask;
import app.account.ConversationEvent;
import app.account.Dialog;
import app.account.ParticipantCallback;
import app.account.ResolvedDividerCallback;
import async.StoreTask;
import app.logging.EvdeDex;
import messaging2.MessagingController;
import app.request.AgentProfileRequest;
import app.network2.ResultCallback;

public class DialogUtils {

    public final MessagingController services;

    public DialogUtils(MessagingController services) {
        this.services = services;
    }

    /**
     * An empty dialog id logs a warning and returns without starting a task or calling
     * resultCallback; otherwise the resolve task's result goes to a ResolvedDividerCallback
     * carrying all the arguments and this instance.
     */
    public void resolveDialog(final String brandId, final Dialog currentDialog, String senderId, CloseReason reason, final boolean syncUpdate, final ResultCallback<Void, Exception> resultCallback) {
        AmsMessages amsMessages = services.messages;
        final String currentDialogId = currentDialog.dialogId;
        StoreTask asyncTask;
        if (TextUtils.isEmpty(currentDialogId)) {
            EvdeDex.warning("AmsMessages", "getResolveMessageForDialog - dialogId is empty", null);
            asyncTask = null;
        } else {
            asyncTask = new StoreTask<>(new AmsResolveTask(amsMessages, currentDialogId, 5));
        }
        if (asyncTask == null) {
            return;
        }

        asyncTask.callback = new ResolvedDividerCallback(this, currentDialog, resultCallback, reason, brandId, senderId, syncUpdate);
        asyncTask.execute();
    }

    /**
     * Builds a RECEIVED message at timestamp with sequence -2: the event id becomes timestamp_-2,
     * e.g. 5000 gives "5000_-2", and the numeric serverSequence is -2. It is stored through
     * services.messages.addMessage with syncUpdate, and the store task's callback is an
     * AckCallback built around resultCallback.
     */
    public final void createResolveMessage(String dialogId, long timestamp, String resolve_reason, String senderId, final boolean syncUpdate, final MessagingChatMessage.MessageType type, final ResultCallback<Void, Exception> resultCallback) {
        EvdeDex.logDebugFallback(TAG, "creating message resolve at time: " + timestamp + " timestamp: " + timestamp);

        String serverSequence = timestamp + "_-2";
        MessagingChatMessage conversationResolveMessage =
                new MessagingChatMessage(senderId, resolve_reason, timestamp, dialogId, serverSequence, type,
                        MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        conversationResolveMessage.serverSequence = -2;
        StoreTask task = services.messages.addMessage(conversationResolveMessage, syncUpdate);
        task.callback = new AckCallback(resultCallback, 1);
        task.execute();
    }

    /**
     * Same three-way choice as in ConversationUtils: a profile id goes to an AgentProfileRequest,
     * else clientId is used to query a dialog whose assigned agent is refreshed, else only a debug
     * line is logged.
     */
    public final void sendUpdateUserRequest(String accountId, String profileId, String clientId, boolean syncUpdate, final ResultCallback<ConversationEvent, Exception> resultCallback) {

        if (!TextUtils.isEmpty(profileId)) {
            AgentProfileRequest agentProfileRequest = new AgentProfileRequest(services, accountId, profileId, clientId, syncUpdate);
            agentProfileRequest.callback = resultCallback;
            agentProfileRequest.execute();

        } else if (!TextUtils.isEmpty(clientId)) {
        /*
        We check if we have a dialog that the participants should be updated on
         */
            StoreTask task = services.dialogs.createDialogQuery(clientId);
            task.callback = result -> {
                // The dialog's assigned agent is the participant brought up to date.
                Dialog dialog = (Dialog) result;
                if (dialog != null && !TextUtils.isEmpty(dialog.assignedAgentId)) {
                    fetchAgentProfiles(dialog.brandId, new String[]{dialog.assignedAgentId}, UserProfile.UserType.AGENT, dialog.conversationId, false, syncUpdate);
                }
            };
            task.execute();
        } else {
            EvdeDex.debug(TAG, "sendUpdateUserRequest: no dialog id", null);
        }
    }

    /**
     * One profile fetch per non-empty id, each with a ParticipantCallback that has no result
     * callback; an empty id is logged as an error and skipped, and the loop goes on with the rest.
     */
    public void fetchAgentProfiles(String accountId, String[] profileIds, UserProfile.UserType type, String originatorId, boolean cleanParticipants, boolean syncUpdate) {
        for (String id : profileIds) {
            if (!TextUtils.isEmpty(id)) {
                StoreTask task = services.formsManager.fetchAgentProfile(id);
                task.callback = new ParticipantCallback(this, type, id, originatorId, accountId, cleanParticipants, null, syncUpdate);
                task.execute();
            } else {
                EvdeDex.errorWithCause(TAG, ErrorCode.ERR_00000075, "Missing agent ID!", null);
            }
        }
    }

    private static final String TAG = "DialogUtils";
}
