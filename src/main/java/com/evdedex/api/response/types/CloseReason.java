package com.evdedex.api.response.types;

/**
 * Who or what closed a conversation or dialog, as the messaging service names it.
 */
public enum CloseReason {
    CONSUMER,
    AGENT,
    SYSTEM,
    TIMEOUT
}
