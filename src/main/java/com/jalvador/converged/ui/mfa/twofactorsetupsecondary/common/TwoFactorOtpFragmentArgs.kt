/*
 * Holds the arguments for the one-time-code screen: the setup method name, the phone number or
 * email being verified, a pairing session id and an isNewEmail flag. toBundle writes all four
 * under keys named after the properties, and fromBundle reads them back, so a round trip yields an
 * equal object. The three strings are required, while isNewEmail falls back to false.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class TwoFactorOtpFragmentArgs(
    val setupMethod: kotlin.String,
    val phoneNumberOrEmail: kotlin.String,
    val pairingSessionId: kotlin.String,
    val isNewEmail: kotlin.Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
        result.putString("pairingSessionId", this.pairingSessionId)
        // The flag is always written, so a bundle from toBundle carries all four keys.
        result.putBoolean("isNewEmail", this.isNewEmail)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorOtpFragmentArgs {
            bundle.classLoader = TwoFactorOtpFragmentArgs::class.java.classLoader
            // The checks run in declaration order, so a bundle lacking both setupMethod and
            // pairingSessionId reports setupMethod in the exception.
            val __setupMethod : kotlin.String?
            if (bundle.containsKey("setupMethod")) {
                __setupMethod = bundle.getString("setupMethod")
                if (__setupMethod == null) {
                    throw IllegalArgumentException("Argument \"setupMethod\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"setupMethod\" is missing and does not have an android:defaultValue")
            }
            val __phoneNumberOrEmail : kotlin.String?
            if (bundle.containsKey("phoneNumberOrEmail")) {
                __phoneNumberOrEmail = bundle.getString("phoneNumberOrEmail")
                if (__phoneNumberOrEmail == null) {
                    throw IllegalArgumentException("Argument \"phoneNumberOrEmail\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"phoneNumberOrEmail\" is missing and does not have an android:defaultValue")
            }
            val __pairingSessionId : kotlin.String?
            if (bundle.containsKey("pairingSessionId")) {
                __pairingSessionId = bundle.getString("pairingSessionId")
                if (__pairingSessionId == null) {
                    throw IllegalArgumentException("Argument \"pairingSessionId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pairingSessionId\" is missing and does not have an android:defaultValue")
            }
            val __isNewEmail : kotlin.Boolean
            // Only the presence of the key is checked here. For example, a bundle holding the
            // three strings but no isNewEmail produces isNewEmail = false instead of throwing.
            if (bundle.containsKey("isNewEmail")) {
                __isNewEmail = bundle.getBoolean("isNewEmail")
            } else {
                __isNewEmail = false
            }
            return TwoFactorOtpFragmentArgs(__setupMethod, __phoneNumberOrEmail, __pairingSessionId,
                __isNewEmail)
        }
    }
}
