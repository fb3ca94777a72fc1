/*
 * Holds the three string arguments the contact-user screen needs and converts them to and from a
 * Bundle. toBundle writes each field under its property name, and fromBundle reads the same keys
 * back. Every argument is required and non-null, so a missing key or a null value raises
 * IllegalArgumentException naming that argument. A round trip through toBundle and then fromBundle
 * yields an equal instance.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class TwoFactorContactUserFragmentArgs(
    val setupMethod: String,
    val pairingSessionId: String,
    val phoneNumber: String
) : NavArgs {

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("setupMethod", setupMethod)
        bundle.putString("pairingSessionId", pairingSessionId)
        bundle.putString("phoneNumber", phoneNumber)
        return bundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorContactUserFragmentArgs {
            // Sets the loader the bundle uses to unparcel its contents, before any key is read.
            bundle.setClassLoader(TwoFactorContactUserFragmentArgs::class.java.classLoader)
            val __setupMethod: String?
            if (bundle.containsKey("setupMethod")) {
                __setupMethod = bundle.getString("setupMethod")
                if (__setupMethod == null) {
                    throw IllegalArgumentException("Argument \"setupMethod\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"setupMethod\" is missing and does not have an android:defaultValue")
            }
            val __pairingSessionId: String?
            if (bundle.containsKey("pairingSessionId")) {
                __pairingSessionId = bundle.getString("pairingSessionId")
                if (__pairingSessionId == null) {
                    throw IllegalArgumentException("Argument \"pairingSessionId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pairingSessionId\" is missing and does not have an android:defaultValue")
            }
            val __phoneNumber: String?
            if (bundle.containsKey("phoneNumber")) {
                __phoneNumber = bundle.getString("phoneNumber")
                if (__phoneNumber == null) {
                    throw IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue")
            }
            // The constructor order is setupMethod, pairingSessionId, phoneNumber, which differs
            // from the order the directions factory takes its strings in.
            return TwoFactorContactUserFragmentArgs(__setupMethod, __pairingSessionId, __phoneNumber)
        }
    }
}
