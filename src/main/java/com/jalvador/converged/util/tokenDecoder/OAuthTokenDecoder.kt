/*
 * Turns the payload of an OAuth id_token into text and parses it as JSON into one of two response
 * types. decode takes the second dot-separated segment and Base64-decodes it with the URL-safe
 * alphabet. Both parse methods call decode and return null when its result is empty; otherwise
 * they pass the text to Gson, and the mobile path registers a custom deserializer first.
 */
package com.jalvador.converged.util.tokenDecoder

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jalvador.converged.model.login.CableLoginResponse
import com.jalvador.converged.model.login.OAuthToken
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponseDeserializer
import logging.Logger

open class OAuthTokenDecoder {

    open fun decode(oAuthToken: OAuthToken): String {
        // Takes the second dot-separated segment, the JWT payload. A null id_token gives null. A
        // token with no dot gives null too.
        val idTokenBase64: String? = oAuthToken.id_token?.split(".")?.getOrNull(1)
        Logger.log("id_token Base64: $idTokenBase64")
        // A missing segment decodes the empty string, and the parse methods turn the resulting
        // empty text into null; malformed Base64 makes Base64.decode throw
        // IllegalArgumentException.
        val idTokenDecoded: String = String(Base64.decode(idTokenBase64 ?: "", Base64.URL_SAFE))
        Logger.log("id_token decoded: $idTokenDecoded")
        return idTokenDecoded
    }

    open fun decodeCableResponse(oAuthToken: OAuthToken): CableLoginResponse? {
        val decodedString: String = decode(oAuthToken)

        if (decodedString.isEmpty()) { return null }

        return Gson().fromJson(decodedString, CableLoginResponse::class.java)
    }

    open fun decodeMobileResponse(oAuthToken: OAuthToken): MobileTokenResponse? {
        val decodedString: String = decode(oAuthToken)
        if (decodedString.isEmpty()) { return null }

        // With this adapter registered, MobileTokenResponseDeserializer builds the
        // MobileTokenResponse instead of Gson's default field mapping.
        val gson: Gson = GsonBuilder().registerTypeAdapter(
            MobileTokenResponse::class.java,
            MobileTokenResponseDeserializer()
        ).create()

        return gson.fromJson(
            decodedString,
            MobileTokenResponse::class.java
        )
    }
}
