/*
 * Holds the one required string argument, appPassword, and converts it to and from a Bundle under
 * the key "appPassword". fromBundle first checks that the key is present and then rejects a null
 * value.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class TwoFactorSetupEmailPasswordFragmentArgs(
  public val appPassword: String,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("appPassword", this.appPassword)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): TwoFactorSetupEmailPasswordFragmentArgs {
      val __appPassword : String?
      if (BundleKeyHelper.hasBundleKey(bundle,"bundle",TwoFactorSetupEmailPasswordFragmentArgs::class.java,"appPassword")) {
        __appPassword = bundle.getString("appPassword")
        if (__appPassword == null) {
          throw IllegalArgumentException("Argument \"appPassword\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"appPassword\" is missing and does not have an android:defaultValue")
      }
      return TwoFactorSetupEmailPasswordFragmentArgs(__appPassword)
    }
  }
}
