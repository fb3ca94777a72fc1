package com.evdedex.api.response.types;

/**
 * The kind of a dialog within a conversation.
 */
public enum DialogType {
    MAIN,
    POST_SURVEY;

    /**
     * An empty or unknown name is taken as the main dialog.
     */
    public static DialogType fromString(String name) {
        for (DialogType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return MAIN;
    }
}
