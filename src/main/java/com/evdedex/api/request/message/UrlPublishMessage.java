/*
 * Represents a text message that carries a link preview. One constructor takes the message and its
 * URL; the other rebuilds all six fields from a received JSON object. getMessage serializes the
 * fields under snake_case keys and returns them as a JSON string. getContent sanitizes only the
 * original message text.
 */
package com.evdedex.api.request.message;

import app.dispatch3.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlPublishMessage extends BasePublishMessage {
    public String originalMessage;
    public String originalUrl;
    public String imageUrl;
    public String siteNameUrl;
    public String title;
    public String description;

    /**
     * Both arguments must be non-null. title, description, imageUrl and siteNameUrl stay null
     * until a caller sets them.
     */
    public UrlPublishMessage(String message, String url) {
        super();
        this.originalMessage = message.trim();
        this.originalUrl = url.trim();
    }

    @Override
    public String getContent() {
        return sanitize(originalMessage);
    }

    @Override
    public PublishMessageType getType() {
        // Link messages are published with type JSON, not TEXT.
        return PublishMessageType.JSON;
    }

    @Override
    public Object getMessage() {
        JSONObject message = new JSONObject();

        // A preview field that is still null is left out, since put with null removes the key.
        try {
            message.put("title", title);
            message.put("description", description);
            message.put("image_url", imageUrl);
            message.put("original_message", originalMessage);
            message.put("original_url_to_parse", originalUrl);
            message.put("site_name_url_to_parse", siteNameUrl);
        } catch (JSONException e) {
            LogUtils.logError("JsonPublishMessage", "tag", "getMessage - Can't create URL message:", "message", "JsonPublishMessage", "getMessage - Can't create URL message:", null);
        }

        // Returns the JSON as a String, whereas FilePublishMessage returns its JSONObject.
        return message.toString();
    }

    public UrlPublishMessage(JSONObject message) {
        // message must be non-null; a missing key becomes "" through optString.
        this.title = message.optString("title");
        this.description = message.optString("description");
        this.imageUrl = message.optString("image_url");
        this.originalMessage = message.optString("original_message");
        this.originalUrl = message.optString("original_url_to_parse");
        this.siteNameUrl = message.optString("site_name_url_to_parse");
    }
 }
