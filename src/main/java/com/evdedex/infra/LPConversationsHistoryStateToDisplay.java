package com.evdedex.infra;

/**
 * Which conversations the history view shows.
 */
public enum LPConversationsHistoryStateToDisplay {
    ALL,
    OPEN,
    CLOSE
}
