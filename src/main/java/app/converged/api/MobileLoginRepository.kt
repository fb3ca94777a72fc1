/*
 * Contract for mobile sign-in: fetching and refreshing OAuth tokens, fetching and clearing mobile
 * auth data, and persisting a mobile token response. Most calls are suspend and return a Resource,
 * while getMobileAuthData, clearMobileAuthData and persistMobileTokenResponse are plain calls.
 */
package app.converged.api

import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse

interface MobileLoginRepository {
    suspend fun fetchOAuthToken(headers: Map<String, String>, refreshToken: String): Resource<OAuthToken>
    fun getMobileAuthData(): MobileAuthData?
    suspend fun fetchTokenWithParams(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<OAuthToken>

    suspend fun fetchMobileAuthData(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<MobileAuthData>

    fun clearMobileAuthData()
    suspend fun fetchTokenByBody(
        headers: Map<String, String>,
        body: Map<String, String>,
        url: String
    ): Resource<OAuthToken>

    suspend fun fetchOAuthTokenWithUrl(headers: Map<String, String>, url: String): Resource<OAuthToken>

    /**
     * Takes no URL parameter, so the implementation supplies the sign-in URL itself.
     */
    suspend fun requestMobileSignIn(headers: Map<String, String>): Resource<MobileAuthData>

    fun persistMobileTokenResponse(tokenResponse: MobileTokenResponse)
}
