/*
 * Builds and updates conversation state for a MessagingController: it starts store tasks for
 * dialogs and outbound campaign messages, synthesizes the welcome message, refreshes participant
 * profiles and keeps the per-target TTR manager in step with new values. Most work is handed off
 * as a StoreTask whose callback object receives this instance back, or is run through
 * BackgroundRunner, so results arrive outside these methods. calculateEffectiveTtr and
 * updateTtrType share the TtrManager held on the ConversationRecord returned by getDialogTtrState,
 * and both persist its fields through PreferencesManager. sendUpdateUserRequest funnels into
 * updateUsers and updateUsersWithCallback, which fetch each agent profile and hand it to a
 * ParticipantCallback.
 */
package com.evdedex.messaging.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.response.types.TTRType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.utils.EncryptionVersion;

import app.account.AmsOperation;
import app.account.ConversationEvent;
import app.account.ConversationManager;
import app.account.ConversationRecord;
import app.account.Dialog;
import app.account.CreateDummyDialogTask;
import app.account.CreateWelcomeConversationTask;
import app.account.LoadDialogTask;
import app.account.ParticipantCallback;
import app.account.TtrManager;
import async.StoreTask;
import async.BackgroundRunner;
import campaigns.OutboundCampaignCallback;
import consumer.PushMessageRecord;
import app.crawler.CryptoUtils;
import listeners.CountListener;
import app.logging.EvdeDex;
import messaging2.MessagingController;
import auth.PreferencesManager;
import app.prefs.PushPreferences;
import app.request.AgentProfileRequest;
import app.network2.ResultCallback;
import app.account.UpdateTtrTypeTask;
import app.dispatch3.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationUtils {

    public final MessagingController services;

    public ConversationUtils(MessagingController services) {
        this.services = services;
    }

    /**
     * Runs a store operation on services.messages and passes its result to a CountListener that
     * also holds this instance and both ids.
     */
    public void requestDialogs(String accountId, String brandId) {
        StoreTask task = new StoreTask<>(new AmsOperation(services.messages, 1));
        task.callback = new CountListener(this, accountId, brandId);
        task.execute();
    }

    /**
     * Synthesizes a welcome message dated seq and queues creation of the welcome conversation and
     * a dummy dialog under fixed ids, so the message's dialog id KEY_WELCOME_DIALOG_ID names that
     * dummy dialog. The string timestamp_orderID fills the constructor's event id slot, e.g. seq
     * 1000 and orderID 3 give "1000_3", while the numeric serverSequence is set to orderID itself.
     */
    public final MessagingChatMessage createWelcomeMessage(String brandId, long seq, String message, int orderID, MessagingChatMessage.MessageType type) {
        long timestamp = seq;
        String serverSequence = timestamp + "_" + orderID;
        BackgroundRunner.run(new CreateWelcomeConversationTask(services.conversations, brandId, "WELCOME_CONVERSATION_ID", timestamp));
        BackgroundRunner.run(new CreateDummyDialogTask(services.dialogs, brandId, "KEY_WELCOME_DIALOG_ID", "WELCOME_CONVERSATION_ID", orderID, timestamp));
        MessagingChatMessage welcomeMessage = new MessagingChatMessage("", message, timestamp, "KEY_WELCOME_DIALOG_ID", serverSequence, type,
                MessagingChatMessage.MessageState.RECEIVED, EncryptionVersion.NONE);
        welcomeMessage.serverSequence = orderID;
        return welcomeMessage;
    }

    /**
     * Stores new TTR values if they changed and returns the effective TTR, or -1 when there is no state for the target.
     */
    public long calculateEffectiveTtr(String targetId, long ttr, long manualTTR, long delayTillWhen) {
        long effectiveTtr;
        // The clock difference is read on every call but is stored on the manager only when the
        // values are refreshed below.
        long clockSkew = services.connectionsController.getClockDiff(targetId);
        ConversationRecord state = services.conversations.getDialogTtrState(targetId);
        if (state != null) {
            TtrManager ttrManager = state.ttrManager;
            EvdeDex.logDebugFallback("TTRManager",
                    "calculateEffectiveTTR: targetId=" + targetId + ", ttrValue=" + ttr + ", manualTTR=" + manualTTR + " ,delayTillWhen="
                    + delayTillWhen + ", clockDiff=" + clockSkew);
            effectiveTtr = ttrManager.effectiveTtr;
            // Recompute only when no positive TTR is cached or any input changed; e.g. a cached
            // 120 with identical ttr, manualTTR and delayTillWhen returns 120 with no writes,
            // while a new manualTTR stores all three values and recalculates.
            if (effectiveTtr <= 0L || ttrManager.manualTtr != manualTTR || ttrManager.ttrValue != ttr || ttrManager.delayTillWhen != delayTillWhen) {
                ttrManager.ttrValue = ttr;
                ttrManager.manualTtr = manualTTR;
                ttrManager.delayTillWhen = delayTillWhen;
                ttrManager.clockDiff = clockSkew;
                PreferencesManager.getInstance().putLong("TTR_VALUE", targetId, ttr);
                PreferencesManager.getInstance().putLong("MANUAL_TTR", targetId, manualTTR);
                PreferencesManager.getInstance().putLong("DELAY_TILL_WHEN", targetId, delayTillWhen);
                effectiveTtr = ttrManager.calculateEffectiveTtr();
            }
        } else {
            // Without TTR state for the target, -1 tells the caller there is nothing to compute.
            effectiveTtr = -1L;
        }
        return effectiveTtr;
    }

    /**
     * Shows the outbound campaign message stored for a push, or removes the existing outbound
     * welcome message when no text is found. A push record with JSON supplies the text from its
     * "content" field and makes the message structured content; otherwise the text comes from
     * encrypted push preferences and the type is BRAND.
     */
    public final void displayOutboundCampaignMessage(String brandId, String pushMessageId) {
        PushMessageRecord pushMessage = TextUtils.isEmpty(pushMessageId) ?
                null : PushPreferences.findMessage(pushMessageId, brandId);

        String outboundCampaignContent = "";

        // The else branch also covers an empty or unknown pushMessageId and a record without JSON.
        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.json)) {
            String pushMessageJson = pushMessage.json;
            if (!TextUtils.isEmpty(pushMessageJson)) {
                try {
                    JSONObject json = new JSONObject(pushMessageJson);
                    if (json.has(OUTBOUND_MESSAGE_CONTENT_KEY)) {
                        outboundCampaignContent = json.optString(OUTBOUND_MESSAGE_CONTENT_KEY);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and leaves the content empty, which leads to the
                    // removal branch below.
                    EvdeDex.errorWithCause(TAG, ErrorCode.ERR_00000161, "Exception while parsing json.", e);
                }
            }
        } else {
            // stored plain message text of the push, encrypted in the push preferences
            SharedPreferences preferences = PushPreferences.preferences;
            // The key has the form message::<pushMessageId>::<brandId>; a missing preferences
            // object or id hands decrypt null, and a missing entry hands it the empty default.
            outboundCampaignContent = CryptoUtils.decrypt(EncryptionVersion.VERSION_1,
                    preferences != null ? preferences.getString(pushMessageId != null ? "message::" + pushMessageId + "::" + brandId : null, "") : null);
        }

        MessagingChatMessage.MessageType type = (pushMessage != null && !TextUtils.isEmpty(pushMessage.json))
                ? MessagingChatMessage.MessageType.AGENT_STRUCTURED_CONTENT : MessagingChatMessage.MessageType.BRAND;

        SharedPreferences preferences = PushPreferences.preferences;
        // The transaction id is read the same way under transactionId::<pushMessageId>::<brandId>,
        // with null as default, and is only passed on to the callback.
        String transactionId = CryptoUtils.decrypt(EncryptionVersion.VERSION_1,
                preferences != null ? preferences.getString(pushMessageId != null ? "transactionId::" + pushMessageId + "::" + brandId : null, null) : null);

        if (!TextUtils.isEmpty(outboundCampaignContent)) {
            // Only non-empty content is stored; the OutboundCampaignCallback receives the text,
            // type and transaction id together with this instance.
            StoreTask task = new StoreTask<>(new AmsOperation(services.messages, 2));
            task.callback = new OutboundCampaignCallback(this, brandId, outboundCampaignContent, type, transactionId);
            task.execute();
        } else {
            EvdeDex.debug(TAG, "displayOutboundCampaignMessage: Removing existing outbound welcome message", null);
            services.messages.getOutboundCampaignHandler().removeWelcomeMessage();
        }
    }

    private static final String TAG = "ConversationUtils";

    private static final String OUTBOUND_MESSAGE_CONTENT_KEY = "content";

    /**
     * Refreshes participant data in one of three ways: a non-empty profile id goes straight to an
     * AgentProfileRequest with the caller's callback; otherwise a non-empty dialog id loads that
     * dialog and refreshes its assigned agent; with neither, only a debug line is logged.
     */
    public final void sendUpdateUserRequest(String ownerId, String userProfileToUpdate, String dialogIdToUpdate,
                                       boolean syncUpdate, final ResultCallback<ConversationEvent, Exception> resultCallback) {

        if (!TextUtils.isEmpty(userProfileToUpdate)) {
            AgentProfileRequest agentProfileRequest = new AgentProfileRequest(services, ownerId, userProfileToUpdate, dialogIdToUpdate, syncUpdate);
            agentProfileRequest.callback = resultCallback;
            agentProfileRequest.execute();

        } else if (!TextUtils.isEmpty(dialogIdToUpdate)) {
        /*
        We check if we have a dialog that the participants should be updated on
         */
            StoreTask task = new StoreTask<>(new LoadDialogTask(services.conversations, dialogIdToUpdate, 0));
            // updateUsers forwards no result callback, so completion on this path is not reported
            // to resultCallback; a missing dialog or agent id does nothing.
            task.callback = result -> {
                // The dialog's assigned agent is the participant brought up to date.
                Dialog dialog = (Dialog) result;
                if (dialog != null && !TextUtils.isEmpty(dialog.assignedAgentId)) {
                    updateUsers(dialog.brandId, new String[]{dialog.assignedAgentId}, UserProfile.UserType.AGENT, dialog.conversationId, false, syncUpdate);
                }
            };
            task.execute();
        } else {
            EvdeDex.debug(TAG, "sendUpdateUserRequest: no dialog id", null);
        }
    }

    public void updateUsers(String brandId, String[] userProfilesToUpdate, UserProfile.UserType type, String originatorId, boolean cleanParticipants, boolean syncUpdate) {
        updateUsersWithCallback(brandId, userProfilesToUpdate, type, originatorId, cleanParticipants, syncUpdate, null);
    }

    /**
     * Starts one independent profile fetch per non-empty id; empty or null ids are skipped without
     * logging, and the array itself must not be null. The same resultCallback is given to every
     * ParticipantCallback created.
     */
    public void updateUsersWithCallback(String brandId, String[] userProfilesToUpdate, UserProfile.UserType type, String originatorId, boolean cleanParticipants, boolean syncUpdate,
                                        ResultCallback<ConversationEvent, Exception> resultCallback) {

        for (String userProfileId : userProfilesToUpdate) {
            if(!TextUtils.isEmpty(userProfileId)) {
                StoreTask task = services.formsManager.fetchAgentProfile(userProfileId);
                task.callback = new ParticipantCallback(this, type, userProfileId, originatorId, brandId, cleanParticipants, resultCallback, syncUpdate);
                task.execute();
            }
        }
    }

    /**
     * Update the TTR type for current ConversationID/Dialog
     */
    public void updateTtrType(final TTRType ttrType, long effectiveTtr, String brandId) {
        EvdeDex.logDebugFallback(TAG, "update TTR type to - " + ttrType + ". EffectiveTTR = " + effectiveTtr);
        ConversationManager conversationManager = services.conversations;
        ConversationRecord dialogTtrState = conversationManager.getDialogTtrState(brandId);
        if (dialogTtrState != null) {
            TtrManager ttrManager = dialogTtrState.ttrManager;

            // Both checks are keyed by brandId; when either fails no display is scheduled and only
            // the type update remains.
            if (!ttrManager.isTtrEnabled(brandId) && !ttrManager.isExpired()) {

                if (ttrManager.isOffHours(brandId, ttrManager.delayTillWhen)) {
                    LogUtils.logError("TTRManager", "tag", "showTTR: we're in off hours", "message", "TTRManager",
                            "showTTR: we're in off hours", null);
                } else if (effectiveTtr > 0L && ttrManager.effectiveTtr != effectiveTtr) {
                    ttrManager.effectiveTtr = effectiveTtr;
                    PreferencesManager.getInstance().putLong("EFFECTIVE_TTR", brandId, effectiveTtr);
                    // A negative delay keeps the new value but schedules nothing and leaves any
                    // pending display in place.
                    long displayDelay = ttrManager.getTtrDisplayDelay();
                    EvdeDex.logDebugFallback("TTRManager", "ttrDisplayDelay " + displayDelay);
                    if (displayDelay >= 0L) {
                        // replace any pending TTR display with a new delayed one
                        ttrManager.cancelPendingTtr();
                        ttrManager.showTtrRunnable = ttrManager.new ShowTtrRunnable(effectiveTtr, ttrManager.clockDiff, brandId);
                        Infra.instance.getHandler().postDelayed(ttrManager.showTtrRunnable, displayDelay);
                    }
                }
            }

            // apply the new TTR type
            if (ttrType != dialogTtrState.ttrType) {
                // The in-memory type is set first, then the change is persisted through
                // UpdateTtrTypeTask on BackgroundRunner.
                dialogTtrState.setTtrType(ttrType);
                BackgroundRunner.run(new UpdateTtrTypeTask(conversationManager, ttrType, dialogTtrState));
            }
        }
    }
}
