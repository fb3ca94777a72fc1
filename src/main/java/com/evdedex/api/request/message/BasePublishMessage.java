/*
 * Base for outgoing message payloads. Subclasses report a PublishMessageType, a content string and
 * the object to publish through getMessage. They share sanitize for cleaning text.
 */
package com.evdedex.api.request.message;

import message.MessageProvider;

public abstract class BasePublishMessage implements MessageProvider {
    public enum PublishMessageType {
        TEXT,
        FILE,
        JSON,
        FORM_INVITATION,
        FORM_SUBMISSION,
        STRUCTURED_CONTENT;
    }

    public abstract PublishMessageType getType();
    public abstract String getContent();

    // removes leading whitespace and zero-width characters
    public String sanitize(String content) {
        // content must be non-null. Whitespace is stripped only at the start, so trailing
        // whitespace stays; the four invisible characters are removed wherever they occur.
        return content.replaceAll("^\\s+", "").replaceAll("\u200B", "").replaceAll("\u200C", "").replaceAll("\u200D", "").replaceAll("\uFEFF", "");
    }
}
