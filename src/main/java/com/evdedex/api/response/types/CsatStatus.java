package com.evdedex.api.response.types;

/**
 * How far the consumer filled the satisfaction survey.
 */
public enum CsatStatus {
    FILLED,
    PARTIALLY_FILLED,
    SKIPPED
}
