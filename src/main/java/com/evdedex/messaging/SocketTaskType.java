package com.evdedex.messaging;

/**
 * Task type
 */
public enum SocketTaskType {
    /**
     * Declaration order sets ordinal values, so reordering changes ordinal() results.
     */
    GET_CLOCK, // get clock from server
    QUERY_MESSAGES, // query messages
    SUBSCRIBE, // subscribe
    UN_SUBSCRIBE, // un subscribe
    GET_USER
}
