/*
 * Carries a file message's caption, relative path, file type and preview, built either from values
 * or from a received JSON object. getMessage builds a fresh JSONObject from the four fields on
 * each call. getContent sanitizes only the caption.
 */
package com.evdedex.api.request.message;

import app.dispatch3.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePublishMessage extends BasePublishMessage {
    private static final String TAG = "FilePublishMessage";

    public String caption;
    public String relativePath;
    public String fileType;
    public String preview;

    public FilePublishMessage(String caption, String relativePath, String fileType, String preview) {
        super();

        this.caption = caption;
        this.relativePath = relativePath;
        this.fileType = fileType;
        this.preview = preview;
    }

    public PublishMessageType getType() {
        return PublishMessageType.FILE;
    }

    @Override
    public String getContent() {
        // caption must be non-null. The JSON constructor yields a string whenever it is given an
        // object, but the value constructor passes through whatever it gets.
        return sanitize(caption);
    }

    @Override
    public Object getMessage() {
        JSONObject message = new JSONObject();

        // In org.json, putting a null value removes the key, so null fields are simply absent from
        // the result.
        try {
            message.put("caption", caption);
            message.put("relativePath", relativePath);
            message.put("fileType", fileType);
            message.put("preview", preview);
        } catch (JSONException e) {
            LogUtils.logError(TAG, "tag", "Can't create file message:", "message", TAG, "Can't create file message:", null);
        }

        // The object is returned even after a JSONException, holding whatever keys were put before
        // the failure.
        return message;
    }

    public FilePublishMessage(JSONObject message) {
        super();

        if (message != null) {
            // optString gives "" for a missing key, so every field is non-null when an object is
            // given, and only caption is trimmed. With a null message, all four fields stay null.
            caption = message.optString("caption").trim();
            relativePath = message.optString("relativePath");
            fileType = message.optString("fileType");
            preview = message.optString("preview");
        }
    }
}
