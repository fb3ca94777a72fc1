/*
 * Exception for failing to retrieve tiles, with optional message and cause.
 */
package com.jalvador.converged.help.tiles

class TilesRetrievalException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
