package com.evdedex.infra;

/**
 * The date the history view's day limit counts from.
 */
public enum LPConversationHistoryMaxDaysDateType {
    startConversationDate,
    endConversationDate
}
