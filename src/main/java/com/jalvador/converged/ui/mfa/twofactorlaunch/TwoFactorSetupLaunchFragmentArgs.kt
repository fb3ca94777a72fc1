/*
 * Holds the launch screen's two navigation arguments and converts them to and from a Bundle under
 * the keys "optionToDecline" and "userId". In fromBundle, optionToDecline falls back to false when
 * absent, while userId must be present even though its value may be null.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class TwoFactorSetupLaunchFragmentArgs(
    val optionToDecline: Boolean = false,
    val userId: String?
) : NavArgs {
    @Suppress("CyclomaticComplexMethod")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Both keys are always written, so a Bundle from toBundle always passes the userId check
        // in fromBundle, even when userId is null.
        result.putBoolean("optionToDecline", this.optionToDecline)
        result.putString("userId", this.userId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorSetupLaunchFragmentArgs {
            val __optionToDecline : Boolean
            // Presence is decided by BundleKeyHelper rather than containsKey; a missing key gives
            // false, the same as the constructor default.
            if (BundleKeyHelper.hasBundleKey(bundle, "bundle", TwoFactorSetupLaunchFragmentArgs::class.java, "optionToDecline")) {
                __optionToDecline = bundle.getBoolean("optionToDecline")
            } else {
                __optionToDecline = false
            }
            val __userId : String?
            if (bundle.containsKey("userId")) {
                __userId = bundle.getString("userId")
            } else {
                throw IllegalArgumentException("Required argument \"userId\" is missing and does not have an android:defaultValue")
            }
            return TwoFactorSetupLaunchFragmentArgs(
                    optionToDecline = __optionToDecline,
                    userId = __userId)
        }
    }
}
