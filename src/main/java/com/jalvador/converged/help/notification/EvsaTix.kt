/*
 * Notification model carrying text, a link, a severity, a visibility flag and its closed state.
 */
package com.jalvador.converged.help.notification

import java.net.URI

data class EvsaTix(
    val title: String,
    val message: String,
    val link: URI,
    val type: Type,
    val visible: Boolean,
    val closedState: ClosedState,
) {
    enum class Type {
        INFO, WARNING
    }

    sealed interface ClosedState {
        object NotClosed : ClosedState
        /**
         * Epoch milliseconds, since the use case subtracts it from System.currentTimeMillis.
         */
        data class ClosedOn(val timestamp: Long) : ClosedState
    }
}
