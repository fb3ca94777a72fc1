/*
 * Exception for failed notification retrieval, passing an optional message and cause to Exception.
 */
package com.jalvador.converged.help.notification

class NotificationRetrievalException(
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
