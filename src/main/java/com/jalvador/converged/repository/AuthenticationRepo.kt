/*
 * Gets OAuth tokens for two sessions, a mobile one and a user one. It reuses a cached token until
 * its stored expiry passes, then trades that token's refresh token for a new one.
 * getDefaultOAuthToken and refreshOAuthToken each look first on the app instance, then in the
 * Realm-backed DAO, and call getOAuthToken or getOAuthTokenForUser when the token is stale. Each
 * fetch saves the new token through OAuthSessionStore and writes an expiry to its own preference
 * key, and isExpired reads that key back.
 */
package com.jalvador.converged.repository

import app.converged.api.MobileLoginRepository
import app.converged.api.OAuthSessionStore
import app.converged.api.OAuthTokenService
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.IResProvider
import app.api.headers.ApiRequestHeaders
import io.realm.Realm
import logging.Logger
import syvania.PingID
import app.storage.OAuthTokenRepository

class AuthenticationRepo(
    private val loginRepo: MobileLoginRepository,
    private val oAuthTokenDao: OAuthTokenRepository,
    private val sharedPrefs: IPreferenceUtils,
    private val resProvider: IResProvider,
    private val tokenRepo: OAuthSessionStore
) : OAuthTokenService {

    /**
     * Appends the refresh token to the configured refresh URL and sends it with the mobile auth
     * header value as a form-encoded request. A failed request returns its Resource unchanged,
     * except that a NO_INTERNET failure with no error body gets one built for it.
     */
    override suspend fun getOAuthToken(refreshToken: String?): Resource<OAuthToken> {
        val header = ApiRequestHeaders.formUrlEncodedHeaders(resProvider.getStringRes(R.string.auth_header_value_mobile))
        val urlPat = JalvaDorApp.instance.getString(R.string.oauth_refresh_url) + refreshToken
        val tokenResource = loginRepo.fetchOAuthTokenWithUrl(header, urlPat)
        return if (tokenResource.isSuccessful) {
            // A successful response with an empty body counts as TOKEN_FAIL and saves nothing.
            val oAuthToken = tokenResource.body() ?: return Resource.error(
                ErrorResponse(ErrorCode.TOKEN_FAIL)
            )
            // Save the OAuth token for use throughout the application
            var durationSeconds = oAuthToken.expires_in
            // The stored expiry is keyed "MOBILE_EXPIRED_IN", which the expiry check in
            // getDefaultOAuthToken reads. A null expires_in throws here, after the token
            // response has already arrived.
            sharedPrefs.setTokenExpiryTime("MOBILE_EXPIRED_IN", durationSeconds!!)

            // The true flag marks this as the mobile token, mirroring findByMobileAuth(true) in
            // getDefaultOAuthToken.
            tokenRepo.saveToken(oAuthToken, true)
            Resource.success(oAuthToken)
        } else {
            val resource = tokenResource.errorCode()
            if (resource == ErrorCode.NO_INTERNET) {
                val errorResponse =
                    tokenResource.errorResponse
                        ?: ErrorResponse(ErrorCode.NO_INTERNET)
                errorResponse.let { Resource.error(it) }
            } else {
                tokenResource
            }
        }
    }

    /**
     * This is the same exchange for the user session, with a different header value and fetch
     * call. On success it also caches the token on the app instance and clears the expired flag.
     * When isLogin is true, it also reports an authentication step to PingID for the EU data
     * center.
     */
    override suspend fun getOAuthTokenForUser(
        refreshToken: String?,
        isLogin: Boolean,
    ): Resource<OAuthToken> {
        val header = ApiRequestHeaders.formUrlEncodedHeaders(resProvider.getStringRes(R.string.auth_header_value))
        val urlPat = JalvaDorApp.instance.getString(R.string.oauth_refresh_url) + refreshToken
        val tokenResource = loginRepo.fetchOAuthToken(header, urlPat)
        return if (tokenResource.isSuccessful) {
            val oAuthToken = tokenResource.body() ?: return Resource.error(
                ErrorResponse(ErrorCode.TOKEN_FAIL)
            )
            // Save the OAuth token for use throughout the application
            JalvaDorApp.instance.oAuthToken = oAuthToken
            // This is an absolute epoch time in milliseconds, so isExpired can compare it with
            // System.currentTimeMillis(). For example, expires_in 3600 at now = 1,000,000 gives
            // 4,600,000.
            val expiresAbsolutelyAt =
                System.currentTimeMillis() + oAuthToken.expires_in!! * 1000
            sharedPrefs.putLong("EXPIRED_IN", expiresAbsolutelyAt)
            sharedPrefs.putBoolean("IS_CABLE_AUTH_EXPIRED", false)
            if (isLogin) {
                var pingID = PingID.getInstance()
                pingID.postIDPAuthenticationStepWithDataCenter(
                    PingID.PIDDataCenterType.PIDDataCenterTypeEU
                )
            }

            // The false flag marks the user token, matching findByMobileAuth(false) in
            // refreshOAuthToken.
            tokenRepo.saveToken(oAuthToken, false)
            Resource.success(oAuthToken)
        } else {
            val resource = tokenResource.errorCode()
            if (resource == ErrorCode.NO_INTERNET) {
                val errorResponse =
                    tokenResource.errorResponse ?: ErrorResponse(ErrorCode.NO_INTERNET)
                errorResponse.let { Resource.error(it) }
            } else {
                tokenResource
            }
        }
    }

    override suspend fun getDefaultOAuthToken(): Resource<OAuthToken> {
        val token: OAuthToken
        // A stored token whose access_token is empty is treated as missing. copyFromRealm detaches
        // the result, so it stays readable after use closes the Realm instance.
        token =
            JalvaDorApp.instance.oAuthRefreshToken ?: (oAuthTokenDao.findByMobileAuth(true)
                ?.takeIf { !it.access_token.isNullOrEmpty() }?.let { token ->
                Realm.getDefaultInstance().use { realm ->
                    realm.copyFromRealm(
                        token,
                    )
                }
            }
                ?: return Resource.error(
                    ErrorResponse(ErrorCode.TOKEN_FAIL),
                ))
        val item = Resource.success(token)
        val isExpiredToken = isExpired("MOBILE_EXPIRED_IN")
        // When the token is expired, the caller gets whatever getOAuthToken returns, errors
        // included, never the stale token.
        return if (isExpiredToken) {
            getOAuthToken(token.refresh_token)
        } else item
    }


    /**
     * This mirrors getDefaultOAuthToken for the user token. Expiry is checked through
     * isCableTokenExpired, and renewal goes through getOAuthTokenForUser with isLogin passed on.
     */
    override suspend fun refreshOAuthToken(isLogin: Boolean): Resource<OAuthToken> {
        val token: OAuthToken
        token = JalvaDorApp.instance.oAuthToken ?: (oAuthTokenDao.findByMobileAuth(false)
            ?.takeIf { !it.access_token.isNullOrEmpty() }?.let { token -> Realm.getDefaultInstance().use { realm -> realm.copyFromRealm(token,) } }
            ?: return Resource.error(ErrorResponse(ErrorCode.TOKEN_FAIL)))
        val existingToken = Resource.success(token)

        Logger.log("fetchPersistedCableOAuthToken - isCableTokenExpired = ${isCableTokenExpired()}")

        return if (!isCableTokenExpired()) {
            existingToken
        } else {
            getOAuthTokenForUser(existingToken.data?.refresh_token, isLogin)
        }
    }

    override fun isCableTokenExpired(): Boolean {
        val isExpiredToken = isExpired("EXPIRED_IN")
        return isExpiredToken
    }

    /**
     * A token counts as expired only when a positive time is stored and now is past it. A missing
     * value or 0 gives false, which keeps the cached token. For example, stored 5,000 with now
     * 6,000 gives true.
     */
    private fun isExpired(type: String): Boolean {
        val outdatedTime = sharedPrefs.getLong(type)
        val isValid =
            outdatedTime?.let { it > 0L && System.currentTimeMillis() > it }
        return isValid ?: false
    }

}
