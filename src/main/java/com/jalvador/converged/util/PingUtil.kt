/*
 * Its private filter makes Base64 text URL-safe: it drops '=' padding and turns '+' into '-' and
 * '/' into '_'.
 */
package com.jalvador.converged.util

object PingUtil {

    private fun removeIllegalCharacters(input: String) = input.replace("=", "")
        .replace("+", "-")
        .replace("/", "_")

    private fun base64object(): String {
        return ""
    }

    fun generateToken(
        sdkAccountId: String,
        sdkApiToken: String,
        sdkApiKey: String,
        customerId: String? = "") {
    }
}
