/*
 * Builds a request that changes one field of a conversation. Each constructor fills only the
 * members for its kind of update, and the field string then picks the writeBody branch that reads
 * those members. A field name must therefore come with the constructor that fills its members,
 * e.g. "TTRField" with the TTRType one; otherwise calling name() on an unset enum member throws. A
 * field name that matches no case sends only the "field" key.
 */
package com.evdedex.api.request;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.CsatStatus;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.TTRType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateConversationFieldRequest extends BaseRequest {
    public String conversationId;

    /**
     * Selects the writeBody branch; the dialog constructor fills it from its participantId
     * argument.
     */
    public String field;

    public ConversationState conversationState;
    public int csatRate, csatResolutionConfirmation;
    public CsatStatus csatStatus;
    public TTRType ttrType;
    public int ttrValue;

    public String type;
    public String dialogId;
    public DialogState dialogState;

    
    /**
     * The "ConversationStateField" and "Stage" branches both read the conversationState set here.
     */
    public UpdateConversationFieldRequest(String conversationId, String field, ConversationState conversationState) {
        this.conversationId = conversationId;
        this.field = field;
        this.conversationState = conversationState;
    }

    public UpdateConversationFieldRequest(String conversationId, String field, TTRType ttrType, int ttrValue) {
        this.conversationId = conversationId;
        this.field = field;
        this.ttrType = ttrType;
        this.ttrValue = ttrValue;
    }

    /**
     * A csatRate of -1 is sent as null, and a csatResolutionConfirmation below 0 is left out.
     */
    public UpdateConversationFieldRequest(String conversationId, String field, int csatRate, int csatResolutionConfirmation, CsatStatus csatStatus) {
        this.conversationId = conversationId;
        this.field = field;
        this.csatRate = csatRate;
        this.csatResolutionConfirmation = csatResolutionConfirmation;
        this.csatStatus = csatStatus;
    }


    /**
     * Sets type to "UPDATE". participantId is stored as field, which is the value the writeBody
     * switch branches on.
     */
    public UpdateConversationFieldRequest(String dialogId,
                                          String convId,
                                          String participantId,
                                          String role,
                                          DialogState state) {
        this.type = "UPDATE";
        this.conversationId = convId;
        this.dialogId = dialogId;
        this.field = participantId;
        this.dialogState = state;
    }

    @Override
    public void writeBody(JSONObject json) throws JSONException {
        body.put("conversationId", conversationId);

        JSONObject conversationField = new JSONObject();
        conversationField.put("field", field);

        // field must be non-null, because a switch on a null String throws a NullPointerException.
        switch (field) {
            case "ConversationStateField":
                conversationField.put("conversationState", conversationState.name());
                break;
            case "TTRField":
                conversationField.put("ttrType", ttrType.name());
                conversationField.put("value", ttrValue);
                break;
            case "CSATRate":
                // Confirmation is a three-way int: below 0 it is omitted, 1 is sent as true, and
                // any other non-negative value as false (0 gives false, 2 gives false).
                if (csatResolutionConfirmation > -1) {
                    conversationField.put("csatResolutionConfirmation", csatResolutionConfirmation == 1);
                }
                // -1 becomes JSON null; any other value, even another negative one, is sent as a
                // number.
                if (csatRate == -1) {
                    conversationField.put("csatRate", JSONObject.NULL);
                } else {
                conversationField.put("csatRate", csatRate);
                }
                conversationField.put("status", csatStatus.name());
                break;
            case "ParticipantsChange":
                conversationField.put("type", type);
                conversationField.put("userId", type);
                conversationField.put("role", type);
                break;
            case "DialogChange":
                JSONObject dialog = new JSONObject();
                dialog.put("dialogId", dialogId);
                dialog.put("state", dialogState.name());
                // Only CLOSE adds closedBy, and its value is fixed to "CONSUMER".
                if (dialogState == DialogState.CLOSE) {
                    dialog.put("closedBy", "CONSUMER");
                }

                // For dialog changes the conversationId appears both at body level and inside the
                // field object.
                conversationField.put("conversationId", conversationId);
                conversationField.put("type", type);
                conversationField.put("dialog", dialog);
                break;
            case "Stage":
                /**
                 * this field should have the same conversationState value
                 *     { conversationField:
                 *         {
                 *              field: "Stage"
                 *              stage: "OPEN"
                 *         }
                 *     }
                 */
                conversationField.put("stage", conversationState.name());
                break;

        }
        // For an unmatched field name, conversationField still carries only the "field" key.
        body.put("conversationField", conversationField);
        json.put("body", body);
    }

    @Override
    public String getAction() {
        return "cm.UpdateConversationField";
    }
}
