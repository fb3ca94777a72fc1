/*
 * Supplies an access token for cable calls, throwing IllegalStateException when none is available.
 */
package com.jalvador.converged.authentication

interface AuthenticationRetriever {
    @Throws(IllegalStateException::class)
    suspend fun getCableAuthenticationToken(): String
}
