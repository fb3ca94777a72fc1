/*
 * Parses a conversation reply into its type string and a ConversationResult built from the
 * "result" object; a missing key throws a JSONException.
 */
package com.evdedex.api.response.model;

import com.evdedex.api.exception.BadConversationException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationResponse {
    public String type;
    public ConversationResult result;

    public ConversationResponse(JSONObject json) throws JSONException, BadConversationException {
        type = json.getString("type");
        result = new ConversationResult(json.getJSONObject("result"));
    }
}
