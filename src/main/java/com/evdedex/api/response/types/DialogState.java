package com.evdedex.api.response.types;

/**
 * A dialog's state. A dialog is PENDING between the consumer's request and the service's answer.
 */
public enum DialogState {
    OPEN,
    CLOSE,
    PENDING;

    /**
     * Matches the service's name of the state, ignoring case; an empty or unknown name gives null.
     */
    public static DialogState fromString(String name) {
        for (DialogState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return null;
    }

    /**
     * An open conversation has an open dialog; any other conversation state closes it.
     */
    public static DialogState fromConversationState(ConversationState state) {
        return state == ConversationState.OPEN ? OPEN : CLOSE;
    }
}
