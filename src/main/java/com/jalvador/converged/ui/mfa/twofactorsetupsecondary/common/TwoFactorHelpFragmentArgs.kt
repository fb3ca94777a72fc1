/*
 * Carries the single required setupMethod string to the help screen and converts it to and from a
 * Bundle under the key "setupMethod". A bundle made by toBundle and read back by fromBundle yields
 * an equal object.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class TwoFactorHelpFragmentArgs(
    val setupMethod: kotlin.String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorHelpFragmentArgs {
            // The class loader is set before any value is read from the bundle.
            bundle.classLoader = TwoFactorHelpFragmentArgs::class.java.classLoader
            val __setupMethod : kotlin.String?
            if (bundle.containsKey("setupMethod")) {
                __setupMethod = bundle.getString("setupMethod")
                if (__setupMethod == null) {
                    throw IllegalArgumentException("Argument \"setupMethod\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"setupMethod\" is missing and does not have an android:defaultValue")
            }
            return TwoFactorHelpFragmentArgs(__setupMethod)
        }
    }
}
