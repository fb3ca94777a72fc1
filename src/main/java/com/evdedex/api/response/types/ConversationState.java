package com.evdedex.api.response.types;

/**
 * A conversation's state as the messaging service sends it.
 */
public enum ConversationState {
    OPEN,
    CLOSE,
    LOCKED
}
