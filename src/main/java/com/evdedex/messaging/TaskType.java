/*
 * Names the tasks of the messaging layer, two of them deprecated.
 */
package com.evdedex.messaging;

public enum TaskType {
    CSDS,
    IDP,
    @Deprecated
    VERSION,
    OPEN_SOCKET,
    @Deprecated
    INVALID_CERTIFICATE,
    CLOSING_SOCKET,
}
