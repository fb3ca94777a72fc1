package com.jalvador.converged.util

import android.util.Base64
import logging.Logger
import java.security.SecureRandom

class CryptoUtil(
    private val preferenceUtils: IPreferenceUtils
) {

    /**
     * On the first call this creates 64 random bytes and stores them Base64-encoded. Later calls
     * decode and return the same bytes.
     */
    fun getEncryptionKey(): ByteArray {

        val encodedKey = preferenceUtils.getStringEncrypted("REALM_KEY")
        return if (encodedKey == null) {
            // if key does not exist, generate and store base64 encoded key and return key.
            val key = ByteArray(64)
            SecureRandom().nextBytes(key)
            // DEFAULT inserts line breaks, and decoding with the same flag accepts them.
            val base64EncodedKeyToStore = Base64.encodeToString(key, Base64.DEFAULT)
            preferenceUtils.putStringEncrypted(
                "REALM_KEY",
                base64EncodedKeyToStore
            )
            Logger.log("Stored generated encoded encryption Key")
            key
        } else {
            // if key exists, return decoded key.
            Logger.log("Fetch stored encoded encryption Key")
            Base64.decode(encodedKey, Base64.DEFAULT)
        }
    }
}
