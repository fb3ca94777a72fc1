/*
 * Builds the HTTP headers, endpoint URLs and OAuth form fields for mobile and cable login, reading
 * most values from app resources through JalvaDorApp. The mobile header builder runs the msisdn
 * through makeSGSN to fill the calling-line header. The token-exchange builders read their
 * code_verifier from app-level state (lastMessage or pendingDeepLink), so that state must be set
 * before they are called.
 */
package com.jalvador.converged.ui.mainactivity

import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import utils.AppUtils
import java.util.Locale

/**
 * The map is mutable so the conditional block can add headers; the default empty msisdn becomes ""
 * for stub-msisdn and "44" for x-up-calling-line-id.
 */
fun getMobileLoginHttpHeaders(msisdn: String = "", deviceId: String): Map<String, String> {
    val headers = mutableMapOf(
        Pair("Accept", "application/json"),
        Pair("stub-msisdn", msisdn),
        Pair("x-device-id", deviceId)
    )
    // Environment-specific headers, added only for the listed environments
    if (listOf("prod", "uat").contains("prod".toLowerCase(Locale.ROOT))) {
        headers["x-app-version"] = AppUtils.formatAppVersion("22.3.108")
        headers["x-platform"] = "ANDROID"
        // For example, "0123" and "123" both become "44123".
        headers["x-up-calling-line-id"] = makeSGSN(msisdn)
    }
    return headers
}

fun getLoginHttpHeaders() = mapOf(
    Pair("Accept", "application/json")
)

fun getMobileLoginUrl() = JalvaDorApp.instance.getString(R.string.mobile_login_url)

fun getMobileOAuthLoginUrl() = JalvaDorApp.instance.getString(R.string.mobile_oauth_url)

/**
 * The MFA URL is read through appContext and the plain OAuth URL through instance.
 */
fun getLoginUrl(isMfa: Boolean) = if (isMfa) {
    JalvaDorApp.appContext.getString(R.string.mfa_oauth_url)
} else {
    JalvaDorApp.instance.getString(R.string.oauth_url)
}

fun getMobileRefreshUrl() = JalvaDorApp.appContext
        .getString(R.string.mobile_refresh_url)

/**
 * The token is appended unencoded to the end of the resource string.
 */
fun getRefreshOAuthTokenUrl(refreshToken: String) =
    JalvaDorApp.appContext
        .getString(R.string.mfa_oauth_refresh_url) +
            "$refreshToken"

/**
 * Unlike the cable flow, this always sends "code_verifier", taken from
 * JalvaDorApp.instance.lastMessage.
 */
fun getMobileOAuthParams(tempToken: String) =
    mapOf(
        Pair("code", tempToken),
        Pair("grant_type", "authorization_code"),
        Pair("client_id", JalvaDorApp.appContext.getString(R.string.ecare_client_id)),
        Pair("client_secret", JalvaDorApp.appContext.getString(R.string.client_secret_value_mobile)),
        Pair("redirect_uri", JalvaDorApp.appContext.getString(R.string.mobile_schema) + "://mobile_signin"),
        Pair("code_verifier", JalvaDorApp.instance.lastMessage)
    )

/**
 * The pkce resource flag picks between two maps that differ only in code_verifier, which comes
 * from pendingDeepLink.
 */
fun getLoginOAuthParams(tempToken: String) =
    when (JalvaDorApp.instance.resources.getBoolean(R.bool.pkce)) {
        true -> mapOf(
            Pair("code", tempToken),
            Pair("grant_type", "authorization_code"),
            Pair("client_id", JalvaDorApp.appContext.getString(R.string.client_id)),
            Pair(
                "client_secret", JalvaDorApp.appContext
                    .getString(R.string.client_secret_value)
            ),
            Pair("redirect_uri", (JalvaDorApp.appContext.getString(R.string.cable_schema) + "://signin")),
            Pair("code_verifier", JalvaDorApp.instance.pendingDeepLink)
        )
        else -> mapOf(
            Pair("code", tempToken),
            Pair("grant_type", "authorization_code"),
            Pair("client_id", JalvaDorApp.appContext.getString(R.string.client_id)),
            Pair(
                "client_secret", JalvaDorApp.appContext
                    .getString(R.string.client_secret_value)
            ),
            Pair("redirect_uri", (JalvaDorApp.appContext.getString(R.string.cable_schema) + "://signin"))
        )
    }

/**
 * The Authorization value comes whole from a string resource, and Content-Type tells the server
 * the refresh body is form-encoded.
 */
fun getRefreshOAuthHttpHeaders() = mapOf(
    Pair("Accept", "application/json"),
    Pair("Content-Type", "application/x-www-form-urlencoded"),
    Pair("Authorization", JalvaDorApp.appContext.getString(R.string.auth_header_value))
)

/**
 * Only one leading zero is dropped before "44" is prepended.
 */
fun makeSGSN(msisdn: String) = if (msisdn.startsWith("0")) "44" + msisdn.removePrefix("0") else "44" + msisdn
