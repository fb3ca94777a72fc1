package com.evdedex.api.response.model;

/**
 * The content types of a ContentEvent, as the messaging service names them. The order is the one
 * the store's message handling relies on.
 */
public enum ContentType {
    image_jpeg("image/jpeg"),
    image_png("image/png"),
    text_plain("text/plain"),
    hosted_file("hosted/file"),
    text_html("text/html"),
    forms_secure_invitation("forms/secure-invitation"),
    forms_secure_submission("forms/secure-submission"),
    text_structured_content("rich-content");

    public final String value;

    ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type the service names; plain text for an empty or unknown name.
     */
    public static ContentType fromString(String value) {
        for (ContentType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return text_plain;
    }

    public static ContentType fromValue(String value) {
        return fromString(value);
    }
}
