/*
 * Signals a failed account lookup, carrying an optional message and cause.
 */
package com.jalvador.converged.account

class AccountRetrievalException(message: String? = null, cause: Throwable? = null) :
    IllegalStateException(message, cause)
