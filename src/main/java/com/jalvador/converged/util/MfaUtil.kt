package com.jalvador.converged.util

import android.util.Base64
import com.google.gson.JsonParser
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.login.OAuthToken
import logging.Logger

fun OAuthToken.changeAccessTokenVariantCheck() {
    // Only the stub build environment uses an access token built from the user id
    if ("prod" == "stubit") {
        JalvaDorApp.instance.userId?.let { userId ->
            access_token =
                "user${userId}"
        }
    }
}

// Reads the device fingerprint from the payload part of the token
fun String?.getDeviceId(): String? {
    // Expects a dot-separated token with at least two segments; the second segment is
    // Base64-decoded as JSON.
    val payload =
        String(
            Base64.decode(
                this?.split(".")?.getOrNull(1) ?: return null,
                Base64.DEFAULT
            )
        )
    Logger.log("payload decoded: $payload")
    val deviceIdJson = JsonParser().parse(payload)
    // Gives null when the payload has no "deviceFp" field.
    return deviceIdJson.takeIf { it.isJsonObject }?.asJsonObject?.get("deviceFp")?.asString
}
