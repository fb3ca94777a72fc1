/*
 * Holds the one required appPassword navigation argument for the email program screen. It converts
 * to and from a Bundle under the key "appPassword".
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.NavArgs

data class TwoFactorSetupEmailProgramFragmentArgs(
        val appPassword: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("appPassword", this.appPassword)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TwoFactorSetupEmailProgramFragmentArgs  {
            // The class loader is set before reading so the bundle can unpack its contents with
            // this app's classes.
            bundle.setClassLoader(TwoFactorSetupEmailProgramFragmentArgs::class.java.classLoader)
            val __appPassword : String?
            if (bundle.containsKey("appPassword")) {
                __appPassword = bundle.getString("appPassword")
                if (__appPassword == null) {
                    throw IllegalArgumentException("Argument \"appPassword\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"appPassword\" is missing and does not have an android:defaultValue")
            }
            return TwoFactorSetupEmailProgramFragmentArgs(__appPassword)
        }
    }
}
