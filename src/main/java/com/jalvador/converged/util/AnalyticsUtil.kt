package com.jalvador.converged.util

import android.content.Context
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

const val network_reason = "networkReason"
const val error_code = "errorCode"

/**
 * Method to return a hash map filled with data about ECN1 errors
 */
fun buildECN1ErrorExtraData(context: Context): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    map[network_reason] = context.getString(R.string.authentication_error_not_on_wan)
    map[error_code] = context.getString(R.string.authentication_error_wifi_on)
    return map
}

/**
 * Simple SHA-256 hasher for string data
 */
@Suppress("UNUSED")
fun sha256(input: String): String {
    try {
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(input.toByteArray(StandardCharsets.UTF_8))
        val hexString = StringBuffer()

        // Convert the hash to hex
        for (hashByte in digest) {
            // Masking with 0xff turns signed bytes into 0–255, so a byte of -1 gives "ff" rather
            // than "ffffffff".
            var hexByte = Integer.toHexString(0xff and hashByte.toInt())
            // Single-digit values are zero-padded, so 0x0a gives "0a" and the digest is always 64
            // hex characters.
            if (hexByte.length == 1) {
                hexString.append('0')
            }
            hexString.append(hexByte)
        }

        // Return hashed string
        return hexString.toString()
    } catch (e: Exception) {
        // Log exception
        AnalyticsTracker.logException(e)
    }

    // If something goes wrong just return the string un-hashed rather than crashing
    return input
}
