/*
 * Wraps one result JSON object. A non-empty "convId" is required, and the optional
 * "conversationDetails" object is then parsed with that id. conversationDetails is left null when
 * that object is absent.
 */
package com.evdedex.api.response.model;

import android.text.TextUtils;

import com.evdedex.api.exception.BadConversationException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationResult {
    public String conversationId;
    public ConversationDetails conversationDetails;

    public ConversationResult(JSONObject jsonObject) throws JSONException, BadConversationException {
        this.conversationId = jsonObject.optString("convId");
        if (TextUtils.isEmpty(this.conversationId)) {
            throw new BadConversationException("no conversation id");
        }

        this.conversationDetails = null;
        JSONObject conversationDetailsObject = jsonObject.optJSONObject("conversationDetails");
        if (conversationDetailsObject != null) {
            // Passing the outer id makes it override any "convId" inside the details object.
            this.conversationDetails = new ConversationDetails(conversationDetailsObject, this.conversationId);
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("{ conversationId: ").append(this.conversationId);
        result.append(", conversationDetails: ").append(this.conversationDetails);
        result.append(" }");
        return result.toString();
    }
}
