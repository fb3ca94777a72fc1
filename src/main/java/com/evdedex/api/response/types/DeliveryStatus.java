package com.evdedex.api.response.types;

/**
 * The status an AcceptStatusEvent reports for the messages it names.
 */
public enum DeliveryStatus {
    ACCEPT,
    READ,
    ACTION,
    SUBMITTED,
    ERROR,
    ABORTED
}
