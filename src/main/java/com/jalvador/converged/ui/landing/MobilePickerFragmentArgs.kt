/*
 * Holds an optional deep-link destination for the mobile picker screen and moves it into and out
 * of a Bundle under the key deepLinkDestination.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class MobilePickerFragmentArgs(
  val deepLinkDestination: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("deepLinkDestination", this.deepLinkDestination)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MobilePickerFragmentArgs {
      var __deepLinkDestination : String? = null
      // If the key check fails, the value stays null, which matches the constructor default.
      if (BundleKeyHelper.hasBundleKey(bundle, "bundle", MobilePickerFragmentArgs::class.java, "deepLinkDestination")) {
        __deepLinkDestination = bundle.getString("deepLinkDestination")
      }
      return MobilePickerFragmentArgs(__deepLinkDestination)
    }
  }
}
