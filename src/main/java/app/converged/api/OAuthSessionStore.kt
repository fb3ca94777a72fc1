/*
 * Saves, reads and clears an OAuth token, with each call choosing mobile or not through isMobile.
 */
package app.converged.api

import com.jalvador.converged.model.login.OAuthToken

interface OAuthSessionStore {
    fun saveToken(token: OAuthToken, isMobile: Boolean)
    fun getToken(isMobile: Boolean): OAuthToken?
    fun clearToken(isMobile: Boolean)
}
