/*
 * Holds the three string arguments the two-factor tips screen receives through Navigation.
 * toBundle writes them under fixed string keys, and fromBundle reads the same keys back.
 * fromBundle throws IllegalArgumentException when any key is absent or holds null, so the key
 * strings in both methods must stay identical.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavArgs

data class TwoFactorTipsFragmentArgs(
    val setupMethod: String,
    val pairingSessionId: String,
    val phoneNumberOrEmail: String
) : NavArgs {
    @SuppressLint("RestrictedApi")
    fun toBundle(): Bundle {
        // The keys match those fromBundle reads, so toBundle followed by fromBundle gives an equal
        // data-class instance.
        val __result = Bundle()
        __result.putString("setupMethod", this.setupMethod)
        __result.putString("pairingSessionId", this.pairingSessionId)
        __result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorTipsFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = TwoFactorTipsFragmentArgs::class.java.classLoader
            // An absent key and a present key holding null are checked separately so each gets its
            // own message; both cases throw.
            if (!bundle.containsKey("setupMethod")) {
                throw IllegalArgumentException("Required argument \"setupMethod\" is missing and does not have an android:defaultValue")
            }
            val __setupMethod = bundle.getString("setupMethod")
            if (__setupMethod == null) {
                throw IllegalArgumentException("Argument \"setupMethod\" is marked as non-null but was passed a null value.")
            }
            if (!bundle.containsKey("pairingSessionId")) {
                throw IllegalArgumentException("Required argument \"pairingSessionId\" is missing and does not have an android:defaultValue")
            }
            val __pairingSessionId = bundle.getString("pairingSessionId")
            if (__pairingSessionId == null) {
                throw IllegalArgumentException("Argument \"pairingSessionId\" is marked as non-null but was passed a null value.")
            }
            if (!bundle.containsKey("phoneNumberOrEmail")) {
                throw IllegalArgumentException("Required argument \"phoneNumberOrEmail\" is missing and does not have an android:defaultValue")
            }
            val __phoneNumberOrEmail = bundle.getString("phoneNumberOrEmail")
            if (__phoneNumberOrEmail == null) {
                throw IllegalArgumentException("Argument \"phoneNumberOrEmail\" is marked as non-null but was passed a null value.")
            }
            // Arguments are passed in declaration order: setupMethod, pairingSessionId,
            // phoneNumberOrEmail.
            return TwoFactorTipsFragmentArgs(__setupMethod, __pairingSessionId, __phoneNumberOrEmail)
        }
    }
}
