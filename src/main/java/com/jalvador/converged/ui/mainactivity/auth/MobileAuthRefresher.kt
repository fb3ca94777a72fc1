/*
 * Fetches fresh mobile auth data from the login repository on the IO dispatcher, sending the
 * stored MSISDN and its saved token as request parameters and the MSISDN as an extra header. The
 * MSISDN, token, params and headers are each resolved lazily on first use and then cached for the
 * instance's lifetime.
 */
package com.jalvador.converged.ui.mainactivity.auth

import app.converged.api.MobileLoginRepository
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.util.IPreferenceUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MobileAuthRefresher(

    private val mobileLoginRepo: MobileLoginRepository,
    private val sharedPreferences: IPreferenceUtils,
    private val tokenRepo: MobileAuthTokenRepository,
    private val headersFactory: () -> Map<String, String>,
    private val mobileLoginURL: String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,

    ) : AuthRefresher {

    /**
     * Throws on first access when the preference is missing; because initialization did not
     * complete, lazy tries again on the next access.
     */
    private val msisdn by lazy {
        sharedPreferences.getString("msisdn") ?: throw MSISDNNotFoundException()
    }
    private val token by lazy {
        tokenRepo.getMobileAuthToken(msisdn) ?: throw TokenNotFoundException()
    }

    private val params by lazy {
        mapOf(
            MSISDN_PARAM_KEY to msisdn,
            TOKEN_PARAM_KEY to token
        )
    }

    private val headers by lazy {
        // The copy keeps the factory's map unchanged, and an existing stub-msisdn entry is
        // overwritten.
        headersFactory().toMutableMap().apply {
            put("stub-msisdn", msisdn)
        }
    }

    override suspend fun refreshAuthToken() = withContext(dispatcher){
        refreshMobileAuthDataResource()
    }

    suspend fun refreshMobileAuthDataResource() = mobileLoginRepo.fetchMobileAuthData(
        headers = headers,
        params = params,
        url = mobileLoginURL
    )

    class MSISDNNotFoundException : Exception("MSISDN Not Found")
    class TokenNotFoundException : Exception("Token Not Found")

    companion object {
        const val MSISDN_PARAM_KEY = "msisdn"
        const val TOKEN_PARAM_KEY = "token"
    }
}
