/*
 * Holds the success screen's two navigation arguments and converts them to and from a Bundle under
 * the keys isAppPrimary and primaryMethod.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class TwoFactorSetupPrimarySuccessFragmentArgs(
  val isAppPrimary: Boolean = true,
  val primaryMethod: String?
) : NavArgs {
  /**
   * Both keys are always written, even when primaryMethod is null. Because of that,
   * fromBundle(toBundle()) returns equal args.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("isAppPrimary", this.isAppPrimary)
    result.putString("primaryMethod", this.primaryMethod)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TwoFactorSetupPrimarySuccessFragmentArgs {
      val __isAppPrimary : Boolean
      // Presence is decided by BundleKeyHelper.hasBundleKey rather than containsKey. When the key
      // is reported absent, the value falls back to true, matching the constructor default.
      if(BundleKeyHelper.hasBundleKey(bundle,"bundle",TwoFactorSetupPrimarySuccessFragmentArgs::class.java,"isAppPrimary")) {
        __isAppPrimary = bundle.getBoolean("isAppPrimary")
      } else {
        __isAppPrimary = true
      }
      val __primaryMethod : String?
      if (bundle.containsKey("primaryMethod")) {
        __primaryMethod = bundle.getString("primaryMethod")
      } else {
        throw IllegalArgumentException("Required argument \"primaryMethod\" is missing and does not have an android:defaultValue")
      }
      return TwoFactorSetupPrimarySuccessFragmentArgs(__isAppPrimary, __primaryMethod)
    }
  }
}
