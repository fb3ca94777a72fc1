/*
 * Builds a conversation from a history JSON object, passing null so the base constructor reads the
 * id from "convId".
 */
package com.evdedex.api.response.model;

import com.evdedex.api.exception.BadConversationException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationHistory extends ConversationBase {

    public ConversationHistory(JSONObject conversationDetails) throws JSONException, BadConversationException {
        super(conversationDetails, null);
    }
}
