package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken

interface OAuthTokenService {
    /**
     * Refreshes the mobile token with this refresh token and stores the new one.
     */
    suspend fun getOAuthToken(refreshToken: String?): Resource<OAuthToken>

    /**
     * The stored cable token, refreshed first when it has expired. isLogin also posts the
     * authentication SDK's sign-in step.
     */
    suspend fun refreshOAuthToken(isLogin: Boolean = false): Resource<OAuthToken>

    /**
     * Refreshes the cable token with this refresh token and stores the new one.
     */
    suspend fun getOAuthTokenForUser(refreshToken: String?, isLogin: Boolean): Resource<OAuthToken>

    /**
     * The stored mobile token, refreshed first when it has expired.
     */
    suspend fun getDefaultOAuthToken(): Resource<OAuthToken>

    fun isCableTokenExpired(): Boolean
}
