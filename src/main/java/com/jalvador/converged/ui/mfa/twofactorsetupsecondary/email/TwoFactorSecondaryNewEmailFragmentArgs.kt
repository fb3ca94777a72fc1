/*
 * Holds the single required email argument for the new-email screen. toBundle writes it under the
 * key "email", and fromBundle reads it back. fromBundle throws IllegalArgumentException when the
 * key is missing or when it holds a null value.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class TwoFactorSecondaryNewEmailFragmentArgs(
  public val email: String
) : NavArgs {
  @Suppress("CanBeVal")
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("email", this.email)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): TwoFactorSecondaryNewEmailFragmentArgs {
      val __key = "email"
      // The presence check goes through BundleKeyHelper, which is given the bundle, the class and
      // the key.
      val _hasKey = BundleKeyHelper.hasBundleKey(bundle, "bundle", TwoFactorSecondaryNewEmailFragmentArgs::class.java, __key)
      val _argEmail : String?
      if (_hasKey) {
        _argEmail = bundle.getString("email")
        // A key that is present but holds null is rejected separately from a missing key.
        if (_argEmail == null) {
          throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
      }
      return TwoFactorSecondaryNewEmailFragmentArgs(_argEmail)
    }
  }
}
