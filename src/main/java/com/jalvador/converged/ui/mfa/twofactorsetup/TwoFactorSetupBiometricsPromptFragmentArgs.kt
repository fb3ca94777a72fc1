/*
 * Carries this screen's single navigation argument to and from a Bundle under the key
 * "allowNotifications". When the key is missing, the value defaults to true in both the
 * constructor and fromBundle.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.NavArgs

data class TwoFactorSetupBiometricsPromptFragmentArgs(val allowNotifications: Boolean = true) : NavArgs {
    fun toBundle() = Bundle().also {
        it.putBoolean("allowNotifications", allowNotifications)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorSetupBiometricsPromptFragmentArgs {
            // The class loader is set before reading; for a Boolean it has no effect on the
            // result.
            bundle.classLoader = TwoFactorSetupBiometricsPromptFragmentArgs::class.java.classLoader
            val __allowNotifications : Boolean
            if (bundle.containsKey("allowNotifications")) {
                __allowNotifications = bundle.getBoolean("allowNotifications")
            } else {
                __allowNotifications = true
            }
            return TwoFactorSetupBiometricsPromptFragmentArgs(
                    __allowNotifications
            )
        }
    }
}
