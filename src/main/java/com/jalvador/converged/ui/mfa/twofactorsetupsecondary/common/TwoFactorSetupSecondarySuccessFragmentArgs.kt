/*
 * Holds the success screen's navigation arguments and converts them to and from a Bundle under the
 * keys "setupMethod" and "phoneNumberOrEmail". toBundle writes both keys, so fromBundle reads the
 * same values back.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class TwoFactorSetupSecondarySuccessFragmentArgs(
        val setupMethod:String = "email",
        val phoneNumberOrEmail:String
    ) : NavArgs {
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("setupMethod", this.setupMethod)
        __result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
        return __result
    }
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorSetupSecondarySuccessFragmentArgs {
            bundle.setClassLoader(TwoFactorSetupSecondarySuccessFragmentArgs::class.java.classLoader)
            val __setupMethod : String?
            if (bundle.containsKey("setupMethod")) {
                __setupMethod = bundle.getString("setupMethod")
                if (__setupMethod == null) {
                    throw IllegalArgumentException("Argument \"setupMethod\" is marked as non-null but was passed a null value.")
                }
            } else {
                __setupMethod = "email"
            }
            // phoneNumberOrEmail has no default, so a missing key and a null value both throw.
            // Every instance built here therefore carries a non-null contact.
            if (!bundle.containsKey("phoneNumberOrEmail")) {
                throw IllegalArgumentException("Required argument \"phoneNumberOrEmail\" is missing and does not have an android:defaultValue")
            }
            val __phoneNumberOrEmail : String?
            __phoneNumberOrEmail = bundle.getString("phoneNumberOrEmail")
            if (__phoneNumberOrEmail == null) {
                throw IllegalArgumentException("Argument \"phoneNumberOrEmail\" is marked as non-null but was passed a null value.")
            }
            return TwoFactorSetupSecondarySuccessFragmentArgs(
                    __setupMethod,
                    __phoneNumberOrEmail
            )
        }
    }
}
