package com.evdedex.api.request.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A structured content message: the JSON of the cards, buttons and lists the agent sends.
 */
public class RichContentPublishMessage extends BasePublishMessage {
    public final String content;

    public RichContentPublishMessage(String content) {
        this.content = content == null ? "" : content;
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.STRUCTURED_CONTENT;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public Object getMessage() {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return content;
        }
    }
}
