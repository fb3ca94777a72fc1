package com.evdedex.api.request;

import org.json.JSONObject;

import response.BaseResponse;

/**
 * The brand's answer to the consumer's request for a conversation.
 */
public final class RequestConversation {

    /**
     * The answer: its status code and the new conversation's id.
     */
    public static class Response extends BaseResponse<String> {
        public final String conversationId;

        public Response(JSONObject json) {
            super(json);
            JSONObject answer = json.optJSONObject("body");
            this.conversationId = answer == null ? null : answer.optString("conversationId", null);
        }
    }
}
