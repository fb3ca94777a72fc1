/*
 * Holds plain text, trimmed at construction with null turned into "", so neither getContent nor
 * getMessage sees null.
 */
package com.evdedex.api.request.message;

public class TextPublishMessage extends BasePublishMessage {
    public String text;

    public TextPublishMessage(String text) {
        // trim the String
        if (text == null) {
            this.text = "";
        } else {
            this.text = text.trim();
        }
    }

    @Override
    public String getContent() {
        return sanitize(text);
    }

    @Override
    public PublishMessageType getType() {
        return PublishMessageType.TEXT;
    }

    @Override
    public Object getMessage() {
        // Returns the trimmed text without the zero-width removal that getContent applies.
        return text;
    }
 }
