/*
 * Error categories for messaging failures, ending with an UNKNOWN catch-all.
 */
package com.evdedex.messaging

enum class LpError {
    IDP,
    CSDS,
    INVALID_CERTIFICATE,
    SOCKET,
    TIMEOUT,
    INVALID_SDK_VERSION,
    UNKNOWN
}
