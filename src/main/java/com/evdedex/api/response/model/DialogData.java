/*
 * Models one dialog of a conversation. A dialog can be built from its JSON object, copied from an
 * app.account.Dialog, or synthesized as a single main messaging dialog when a conversation's array
 * is null or empty. The two-argument constructor runs the JSON one first and then fills in the
 * conversation id and dialog id, each falling back on the other. resolveDialogId and ensureDialogs
 * only read a Conversation and never modify it.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import com.evdedex.api.response.model.Participants.ParticipantRole;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.errors.ErrorCode;

import app.account.Conversation;
import app.logging.EvdeDex;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogData extends MultiDialog {
    @Deprecated
    public String[] participantIds;
    public Participants participants;
    public String dialogId;
    public DialogType dialogType;
    public CloseReason closeReason;
    public long creationTime;
    public long metaDataLastUpdateTime;
    public long endTime;
    public boolean open;
    public DialogState dialogState;
    public String conversationId;
    public MetaData metaData;

    public DialogData(JSONObject dialogData) {
        super(dialogData);

        JSONArray participants = dialogData.optJSONArray("participants");
        if (participants == null) {
            participants = new JSONArray();
        }

        // The array is sized to the JSON array, and empty entries are skipped. As a result it can
        // hold null slots at those positions.
        this.participantIds = new String[participants.length()];

        for (int i = 0; i < participants.length(); i++) {
            String particpantId = participants.optString(i);
            if (!TextUtils.isEmpty(particpantId)) {
                this.participantIds[i] = particpantId;
            }
        }

        JSONArray participantsDetails = dialogData.optJSONArray("participantsDetails");
        if (participantsDetails != null && participantsDetails.length() > 0) {
            this.participants = new Participants();
            // Ids are grouped by role so each role gets a single addParticipants call. Roles are
            // added in HashMap order, which is unspecified.
            HashMap<ParticipantRole, ArrayList<String>> accumalatedParticipants = new HashMap<>();
            for (int i = 0; i < participantsDetails.length(); i++) {
                JSONObject se = participantsDetails.optJSONObject(i);
                if (se != null) {
                    String id = se.optString("id");
                    String roleString = se.optString("role").toUpperCase();
                    if (!TextUtils.isEmpty(id)) {
                        ParticipantRole role = null;
                        try {
                            // The role text is upper-cased before matching. The case-insensitive
                            // loop only helps when a constant's name is not all uppercase. Entries
                            // with an empty id or no matching role are dropped.
                            role = ParticipantRole.valueOf(roleString);
                        } catch (IllegalArgumentException e) {
                            for (ParticipantRole r : ParticipantRole.values()) {
                                if (r.name().equalsIgnoreCase(roleString)) {
                                    role = r;
                                    break;
                                }
                            }
                        }

                        if (role != null) {
                            if (accumalatedParticipants.get(role) == null) {
                                accumalatedParticipants.put(role, new ArrayList<String>());
                            }
                            accumalatedParticipants.get(role).add(id);
                        }
                    }
                }
            }

            for (ParticipantRole role : accumalatedParticipants.keySet()) {
                this.participants.addParticipants(accumalatedParticipants.get(role).toArray(new String[0]), role);
            }

        } else {
            // When the details are missing, participants stays null.
            EvdeDex.error("DialogData", ErrorCode.ERR_0000005D, "The 'participantsDetails' is empty / missing, is the server's version too old?");
        }

        JSONObject metaDataObj = dialogData.optJSONObject("metaData");

        if (metaDataObj != null) {
            this.metaData = new MetaData(metaDataObj);
        }

        this.dialogId = dialogData.optString("dialogId");

        String closeReasonStr = dialogData.optString("closedBy");
        // closedBy falls back to SYSTEM. For example, "consumer" fails valueOf, is logged, and is
        // then matched to CONSUMER by the loop, while an unmatched name keeps SYSTEM.
        CloseReason closeReason = CloseReason.SYSTEM;
        if (!TextUtils.isEmpty(closeReasonStr)) {
            try {
                closeReason = CloseReason.valueOf(closeReasonStr);
            } catch (Exception e) {
                EvdeDex.errorWithCause("CloseReason", ErrorCode.ERR_00000057, "Failed to parse CloseReason from string: " + closeReasonStr, e);
                for (CloseReason r : CloseReason.values()) {
                    if (r.name().equalsIgnoreCase(closeReasonStr)) {
                        closeReason = r;
                        break;
                    }
                }
            }
        }
        this.closeReason = closeReason;

        // Absent timestamps become -1.
        this.creationTime = dialogData.optLong("creationTs", -1);
        this.metaDataLastUpdateTime = dialogData.optLong("metaDataLastUpdateTs", -1);
        this.endTime = dialogData.optLong("endTs", -1);
        dialogData.optString("closedCause");
        this.dialogType = DialogType.fromString(dialogData.optString("dialogType"));
        this.channelType = ChannelType.fromString(dialogData.optString("channelType"));
        this.dialogState = DialogState.fromString(dialogData.optString("state"));
        // open is derived only from the parsed state.
        this.open = (this.dialogState == DialogState.OPEN);
    }

    /**
     * The conversation id comes from the argument, then "convId", then the dialog id. An empty
     * dialog id then takes the conversation id. For example, with no argument, no "convId" and
     * dialogId "d1", both ids become "d1".
     */
    public DialogData(JSONObject dialogData, String conversationId) {
        this(dialogData);

        if (TextUtils.isEmpty(conversationId)) {
            conversationId = dialogData.optString("convId");
            if (TextUtils.isEmpty(conversationId)) {
                conversationId = this.dialogId;
            }
        }

        this.conversationId = conversationId;

        if (TextUtils.isEmpty(this.dialogId)) {
            this.dialogId = this.conversationId;
        }
    }

    /**
     * Copies fields from a live Dialog. metaData stays null and metaDataLastUpdateTime stays 0
     * because they are not set here.
     */
    public DialogData(app.account.Dialog dialog) {
        participantIds = dialog.participants.getAllParticipants();
        this.participants = dialog.participants;
        channelType = dialog.channelType;
        dialogType = dialog.dialogType;
        conversationId = dialog.conversationId;
        dialogId = dialog.dialogId;
        closeReason = dialog.closeReason;
        endTime = dialog.endTimestamp;
        creationTime = dialog.startTimestamp;
        dialogState = dialog.state;
        open = (dialogState == DialogState.OPEN);
    }

    /**
     * Returns the first dialog's id when one exists, otherwise the conversation id.
     */
    public static String resolveDialogId(Conversation conversation) {
        if ((conversation.dialogs != null) && (conversation.dialogs.length > 0) && (conversation.dialogs[0] != null)) {
            return conversation.dialogs[0].dialogId;
        } else {
            return conversation.conversationId;
        }
    }

    /**
     * Returns the existing array when it is non-empty. Otherwise it returns a new one-element
     * array without storing it back on the conversation.
     */
    public static DialogData[] ensureDialogs(Conversation conversation) {
        DialogData[] dialogs = conversation.dialogs;
        if ((dialogs == null) || (dialogs.length == 0)) {

            if (dialogs == null) {
                EvdeDex.errorWithCause("DialogData", ErrorCode.ERR_0000005E, "Missing dialogs array! Creating a new one from the conversation's data.", null);
            } else { // dialogs.length == 0
                EvdeDex.errorWithCause("DialogData", ErrorCode.ERR_0000005F, "Dialogs array is empty! Creating a new one from the conversation's data.", null);
            }

            dialogs = new DialogData[1];

            // An empty JSON object makes the dialog id fall back to the conversation id and every
            // timestamp -1.
            DialogData d = new DialogData(new JSONObject(), conversation.conversationId);

            // conversation.participants must be non-null here.
            d.participantIds = conversation.participants.getAllParticipants();
            d.participants = conversation.participants;
            d.dialogType = DialogType.MAIN;
            d.channelType = ChannelType.MESSAGING;
            d.closeReason = conversation.closeReason;
            d.dialogState = DialogState.fromConversationState(conversation.state);
            d.open = (d.dialogState == DialogState.OPEN);
            conversation.getConsumerId();
            dialogs[0] = d;
        }
        return dialogs;
    }

    @Override
    public String toString() {
        // Only the id and the two timestamps are printed.
        StringBuilder result = new StringBuilder("{ dialogId: ").append(this.dialogId);
        result.append(", creationTs: ").append(this.creationTime);
        result.append(", endTs: ").append(this.endTime);
        result.append(" }");
        return result.toString();
    }
}
