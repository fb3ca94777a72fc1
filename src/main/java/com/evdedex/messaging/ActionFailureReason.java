package com.evdedex.messaging;

/**
 * Why a conversation action can't be sent now.
 */
public enum ActionFailureReason {
    NO_NETWORK,
    NOT_ACTIVE,
    POST_SURVEY_IN_PROGRESS
}
