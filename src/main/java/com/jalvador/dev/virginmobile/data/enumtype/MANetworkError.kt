/*
 * Resolves network error cases from their enum names, case-sensitive, so "NotOnWan" gives NotOnWan
 * and any other string gives Unknown.
 */
package com.jalvador.dev.virginmobile.data.enumtype

enum class MANetworkError {
    NotOnWan,
    NotConnectedToInternet,
    CannotPersist,
    InvalidResponseContent,
    ConnectionFailed,
    Unknown;

    companion object {
        private val map = MANetworkError.values().associateBy(MANetworkError::name)
        fun from(name: String) = map[name] ?: Unknown
    }
}
