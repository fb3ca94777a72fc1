/*
 * Backs the mobile login contract through three delegates. Network calls go to OAuthApi, auth-data
 * reads and clears go to the mobileAuthData field on the JalvaDorApp instance, and token
 * persistence goes to the mobile login data source. Several methods share a backing call: both
 * token-refresh methods use refreshOAuthToken, and both token-request methods use
 * requestOAuthToken.
 */
package app.converged.api

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.mainactivity.getMobileLoginUrl
import com.jalvador.converged.ui.mainactivity.datasource.IMobileLoginDataSource
import analytics.events.AnalyticsTracker
import api.OAuthApi

open class MobileLoginRepositoryImpl(
    private val loginApi: OAuthApi,
    private val mobileLoginDataSource: IMobileLoginDataSource
) : MobileLoginRepository {

    override suspend fun fetchOAuthToken(
        headers: Map<String, String>,
        refreshToken: String
    ): Resource<OAuthToken> = loginApi.refreshOAuthToken(headers, refreshToken)

    override fun getMobileAuthData(): MobileAuthData? {
        // Reads app-wide state, so the value seen here is whatever the last writer stored in
        // JalvaDorApp.instance.mobileAuthData; clearMobileAuthData below sets it to null.
        return JalvaDorApp.instance.mobileAuthData
    }

    override suspend fun fetchTokenWithParams(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<OAuthToken> {
        return loginApi.requestOAuthToken(headers, params, url)
    }

    override suspend fun fetchMobileAuthData(
        headers: Map<String, String>,
        params: Map<String, String>,
        url: String
    ): Resource<MobileAuthData> = loginApi.postMobileAuth(headers, params, url)

    override fun clearMobileAuthData() {
        JalvaDorApp.instance.mobileAuthData = null
    }

    override suspend fun fetchTokenByBody(
        headers: Map<String, String>,
        body: Map<String, String>,
        url: String
    ): Resource<OAuthToken> = loginApi.requestOAuthToken(headers, body, url)

    override suspend fun fetchOAuthTokenWithUrl(
        headers: Map<String, String>,
        url: String
    ): Resource<OAuthToken> {
        // Passes url in the position where fetchOAuthToken passes the refresh token, reaching the
        // same refreshOAuthToken call.
        return loginApi.refreshOAuthToken(headers, url)
    }

    override suspend fun requestMobileSignIn(headers: Map<String, String>): Resource<MobileAuthData> {
        val url = getMobileLoginUrl()
        // The link click is logged before the request, so it is recorded even when the fetch then
        // fails.
        AnalyticsTracker.logLinkClick("external_link", url, "Mobile SIM Signing", null)
        return loginApi.fetchMobileAuthData(headers, url)
    }

    override fun persistMobileTokenResponse(tokenResponse: MobileTokenResponse) {
        mobileLoginDataSource.persistMobileTokenResponse(tokenResponse)
    }
}
