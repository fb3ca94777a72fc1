package com.evdedex.infra.model.types;

/**
 * The consumer's or agent's chat state, sent and received in ChatStateEvent.
 */
public enum ChatState {
    ACTIVE,
    INACTIVE,
    GONE,
    COMPOSING,
    PAUSE
}
