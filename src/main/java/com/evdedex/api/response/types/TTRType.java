package com.evdedex.api.response.types;

/**
 * The conversation's time-to-response urgency.
 */
public enum TTRType {
    NORMAL,
    URGENT,
    PRIORITIZED,
    CUSTOM
}
