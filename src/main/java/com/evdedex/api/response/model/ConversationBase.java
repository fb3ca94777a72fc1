/*
 * Parses one conversation JSON object into public fields: the id, timestamps, stage and state,
 * CSAT, participants, close reason and an array of DialogData. All the work happens in the
 * constructor, and its order matters. The stage is read before the state because the state falls
 * back to it. Both are read before the dialogs because a dialog with no state of its own takes one
 * from getEffectiveState. Subclasses either pass the id in or pass null so it is read from
 * "convId".
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import com.evdedex.api.exception.BadConversationException;
import com.evdedex.api.response.types.CSAT;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.infra.errors.ErrorCode;

import app.logging.EvdeDex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConversationBase {
    public String conversationId;
    public CloseReason closeReason;
    @Deprecated
    public ConversationState state;
    public ConversationState stage;
    public DialogData[] dialogs;
    public CSAT csat;
    public Participants participants;
    /**
     * Both timestamps are -1 when the key is absent, and only an explicit 0 is rejected below.
     */
    public long startTime;
    public long endTime;

    public ConversationBase(JSONObject conversationDetails, String conversationId) throws JSONException, BadConversationException {
        // With endTs 0 and no startTs, the check below throws with the message "Bad startTs/endTs
        // -1 / 0".
        endTime = conversationDetails.optLong("endTs", -1L);
        startTime = conversationDetails.optLong("startTs", -1L);

        // An id given as an argument always wins. Otherwise a missing "convId" yields an empty
        // string, which is rejected further down.
        this.conversationId = (conversationId == null) ? conversationDetails.optString("convId") : conversationId;

        if (startTime == 0 || endTime == 0) {
            throw new BadConversationException("Bad startTs/endTs " + startTime + " / " + endTime);
        }

        // CLOSE serves both as the default handed to parseStage and as the last-resort value for
        // state.
        ConversationState conversationState = ConversationState.CLOSE;

        // stage is set only when this key exists and otherwise stays null. ConversationDetails
        // reads that null as the server lacking multi-dialog support.
        if (conversationDetails.has("stage")) {
            conversationState = parseStage(conversationDetails, conversationState);
            EvdeDex.logDebugFallback("ConversationHistoryDetails", "This JSON has stage field! JSON: " + conversationDetails);
        } else {
            EvdeDex.errorWithCause("ConversationHistoryDetails", ErrorCode.ERR_0000006A, "This JSON has NO stage field!", null);
        }

        String stateVar = conversationDetails.optString("state");
        if (!TextUtils.isEmpty(stateVar)) {
            // valueOf matches names exactly and throws IllegalArgumentException for an unknown
            // name, which is not caught here and aborts construction.
            this.state = ConversationState.valueOf(stateVar);
        } else {
            EvdeDex.errorWithCause("ConversationHistoryDetails", ErrorCode.ERR_0000006B, "parseStage: JSON does not have 'state' value.", null);
            // The deprecated state is filled from "state" first, then from stage, then CLOSE.
            if (this.stage != null) {
                this.state = this.stage;
                EvdeDex.logDebugFallback("ConversationHistoryDetails", "parseStage: setting state to stage value (" + this.stage + ")");
            } else {
                EvdeDex.warning("ConversationHistoryDetails", "parseStage: setting state CLOSE", null);
                this.state = conversationState;
            }
        }


        csat = new CSAT(conversationDetails);
        // participants stays null when the array is absent.
        JSONArray conversationParticipants = conversationDetails.optJSONArray("participants");
        if (conversationParticipants != null) {
            participants = new Participants();
            for (int i = 0; i < conversationParticipants.length(); i++) {
                try {
                    // A non-object entry makes this cast throw ClassCastException. It is logged
                    // and the loop goes on, so one bad entry does not drop the others.
                    JSONObject entry = (JSONObject) conversationParticipants.get(i);
                    String idString = entry.optString("id");
                    Participants.ParticipantRole roleString = Participants.ParticipantRole.fromString(entry.optString("role"));
                    if (roleString != null && idString != null) {
                        participants.addParticipants(new String[]{idString}, roleString);
                    }
                } catch (Exception e) {
                    EvdeDex.errorWithCause("ConversationHistoryDetails", ErrorCode.ERR_00000069, "Failed to parse participants list.", e);
                }
            }
        }

        // The close reason defaults to CONSUMER and is replaced only by a non-empty name other
        // than the literal text "null". An unknown name makes valueOf throw.
        this.closeReason = CloseReason.CONSUMER;
        String closeReasonName = conversationDetails.optString("closeReason");
        if (closeReasonName != null && !TextUtils.isEmpty(closeReasonName) && !closeReasonName.equals("null")) {
            this.closeReason = CloseReason.valueOf(closeReasonName);
        }

        JSONArray dialogs = conversationDetails.optJSONArray("dialogs");

        // A missing dialogs array gives a zero-length this.dialogs rather than null.
        if (dialogs == null) {
            dialogs = new JSONArray();
        }

        // This check runs late, so an object with no id can fail here after the earlier parsing
        // has already run.
        if (TextUtils.isEmpty(this.conversationId)) {
            throw new BadConversationException("Empty conversation id");
        }

        this.dialogs = new DialogData[dialogs.length()];

        for (int i = 0; i < dialogs.length(); i++) {
            // getJSONObject throws JSONException on a non-object entry, which aborts the whole
            // conversation.
            JSONObject jsonDialog = dialogs.getJSONObject(i);
            MultiDialog.ChannelType channelTypeString = MultiDialog.ChannelType.fromString(jsonDialog.optString("channelType"));

            DialogData currentDialog;
            // The channel type chooses between CobrowseDialogData and plain DialogData.
            if (MultiDialog.ChannelType.COBROWSE == channelTypeString) {
                currentDialog = new CobrowseDialogData(jsonDialog, this.conversationId);
            } else {
                currentDialog = new DialogData(jsonDialog, this.conversationId);
            }

            // A dialog without its own close reason inherits the conversation's.
            if (currentDialog.closeReason == null) {
                currentDialog.closeReason = this.closeReason;
            }

            if (currentDialog.dialogState == null) {
                // The open flag is recomputed together with the state, so the two always agree.
                currentDialog.dialogState = DialogState.fromConversationState(getEffectiveState());
                currentDialog.open = (currentDialog.dialogState == DialogState.OPEN);
            }

            this.dialogs[i] = currentDialog;
        }
    }

    /**
     * Returns and stores the stage constant whose name matches exactly. An empty "stage" or an
     * unmatched name such as "xyz" both leave the default passed in, CLOSE from the constructor.
     */
    private ConversationState parseStage(JSONObject conversationDetails, ConversationState state) {
        String stage = conversationDetails.optString("stage");
        if (TextUtils.isEmpty(stage)) {
            this.stage = state;
            return state;
        }

        for (ConversationState s : ConversationState.values()) {
            if (s.name().equals(stage)) {
                state = s;
            }
        }

        this.stage = state;

        return state;
    }

    /**
     * Prefers the parsed stage and falls back to the deprecated state.
     */
    public ConversationState getEffectiveState() {
        return (this.stage != null) ? this.stage : this.state;
    }
}
