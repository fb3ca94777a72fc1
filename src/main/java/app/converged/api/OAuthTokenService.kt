package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken

interface OAuthTokenService {
    /**
     * Resource<out OAuthToken> lets the result carry a subtype of OAuthToken.
     */
    suspend fun getOAuthToken(code: String): Resource<out OAuthToken>

    suspend fun refreshOAuthToken(force: Boolean = false): Resource<OAuthToken>

    suspend fun getOAuthTokenForUser(userId: String, accessToken: Boolean): Resource<OAuthToken>

    suspend fun getDefaultOAuthToken(): Resource<OAuthToken>

    fun isLoggedIn(): Boolean
}
