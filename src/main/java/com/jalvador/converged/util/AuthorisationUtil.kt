/*
 * Starts an OpenID Connect authorization-code sign-in with PKCE against the issuer named by the
 * mfa_base_url string resource. authenticateWithPingFederate first fetches the issuer's discovery
 * document through issuerConnectionBuilder. On success it calls authorize, either directly or from
 * inside PingID's generatePayload callback after storing that payload in
 * JalvaDorApp.instance.pendingToken. authorize makes a fresh code verifier, keeps it in
 * JalvaDorApp.instance.pendingDeepLink, builds the request and hands it to AppAuth with a
 * PendingIntent that opens MainActivity. A discovery failure calls errorListener, while exceptions
 * thrown while starting authorization only go to AnalyticsTracker.
 */
package com.jalvador.converged.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity
import logging.Logger
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.AuthorizationServiceDiscovery
import net.openid.appauth.CodeVerifierUtil.deriveCodeVerifierChallenge
import net.openid.appauth.CodeVerifierUtil.generateRandomCodeVerifier
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import syvania.PingID
import java.net.HttpURLConnection
import java.net.URL

/**
 * Utility class that handles some aspects of the 2FA/OIDC authentication process
 */
object AuthorisationUtil {

    /**
     * Key of the extra that carries the discovery document's JSON on the MainActivity intent.
     */
    private const val EXTRA_AUTH_SERVICE_DISCOVERY = "extra_auth"
    /**
     * Sent as the request's redirect URI, so the authorization response comes back to the app
     * through this custom scheme.
     */
    private const val OIDC_REDIRECT_URI = "vmconvapp://signin"
    /**
     * Space-separated scopes; "openid" makes this an OpenID Connect request.
     */
    private const val OIDC_SCOPE = "vm_conv openid"

    /**
     * AppAuth's default builder opens https addresses only. An issuer configured with a plain http
     * address (the local server of this build's mfa_base_url) is opened as it is.
     */
    private val issuerConnectionBuilder = ConnectionBuilder { uri ->
        if (uri.scheme == "http") URL(uri.toString()).openConnection() as HttpURLConnection
        else DefaultConnectionBuilder.INSTANCE.openConnection(uri)
    }

    /**
     * Builds one authorization request from the fetched configuration and, only when
     * authorizationService is non-null, launches it.
     */
    private fun authorize(
        serviceConfig: AuthorizationServiceConfiguration,
        payload: String?,
        authorizationService: AuthorizationService?,
        newEnrolment: Boolean
    ) {
        val publicClientId = "MOBILE-VM-CONVAPP"
        val codeVerifier = generateRandomCodeVerifier()
        JalvaDorApp.instance.pendingDeepLink = codeVerifier ?: ""
        // The challenge is derived from the stored value, so the verifier kept on the app instance
        // is exactly the one the challenge was made from.
        val codeChallenge = deriveCodeVerifierChallenge(JalvaDorApp.instance.pendingDeepLink)
        val redirectUri = Uri.parse(OIDC_REDIRECT_URI)
        val builder = AuthorizationRequest.Builder(
            serviceConfig,
            publicClientId,
            ResponseTypeValues.CODE,
            redirectUri
        ).setScope(OIDC_SCOPE)
        // "S256" declares the challenge as the base64url SHA-256 of this verifier.
        builder.setCodeVerifier(JalvaDorApp.instance.pendingDeepLink, codeChallenge, "S256")
        if (payload != null) {
            val params: MutableMap<String, String> = HashMap()
            params["payload"] = payload
            // The newenrolment flag is only sent together with a payload, so newEnrolment = true
            // with a null payload adds no parameter.
            if (newEnrolment) {
                params["newenrolment"] = "true"
            }
            Logger.log("add additional parameters: $params")
            builder.setAdditionalParameters(params)
        }

        val authRequest = builder.build()
        // With a null service the verifier is still stored but no request is launched.
        authorizationService?.let {
            val authIntent = createPostAuthorizationIntent(
                JalvaDorApp.instance,
                authRequest,
                serviceConfig.discoveryDoc
            )
            it.performAuthorizationRequest(authRequest, authIntent)
        }

    }

    private fun createPostAuthorizationIntent(
        context: Context,
        request: AuthorizationRequest,
        discoveryDoc: AuthorizationServiceDiscovery?
    ): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        if (discoveryDoc != null) {
            intent.putExtra(EXTRA_AUTH_SERVICE_DISCOVERY, discoveryDoc.docJson.toString())
        }
        // Using request.hashCode() as the request code keeps PendingIntents for different requests
        // apart.
        return PendingIntent.getActivity(context, request.hashCode(), intent, 0)
    }


    fun authenticateWithPingFederate(
        withPayload: Boolean,
        authorizationService: AuthorizationService,
        newEnrolment: Boolean,
        errorListener: () -> Unit
    ) {

        val oidcIssuer = JalvaDorApp.instance.getString(R.string.mfa_base_url)
        // Discovery lives at the standard well-known path under the issuer base URL.
        val oidcDiscoveryUri =
            Uri.parse("$oidcIssuer/.well-known/openid-configuration")
        val callback = AuthorizationServiceConfiguration.RetrieveConfigurationCallback { serviceConfig, ex ->
            if (ex != null) {
                Logger.error("Failed to retrieve configuration for $oidcIssuer: $ex")
                errorListener.invoke()
            } else {
                Logger.log("configuration retrieved for $oidcIssuer, proceeding")
                try {
                    if (withPayload) {
                        val pingID: PingID = PingID.getInstance()
                        pingID.generatePayload { payload ->
                            Logger.log("call authorize with payload $payload")
                            // The payload is saved on the app instance before authorize runs.
                            JalvaDorApp.instance.pendingToken = payload
                            authorize(serviceConfig!!, payload, authorizationService, newEnrolment)
                        }
                    } else {
                        Logger.log("call authorize with no payload")
                        authorize(serviceConfig!!, null, authorizationService, newEnrolment)
                    }
                } catch (e: Exception) {
                    AnalyticsTracker.logException(e)
                }
            }
        }
        // AppAuth fetches the document asynchronously and delivers the result or the exception to
        // the callback.
        AuthorizationServiceConfiguration.fetchFromUrl(
            oidcDiscoveryUri, callback, issuerConnectionBuilder
        )

    }


}
