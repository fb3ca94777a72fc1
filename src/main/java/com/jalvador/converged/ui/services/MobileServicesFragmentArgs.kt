/*
 * Carries a single navigation argument, whether the profile tab starts selected. toBundle writes
 * it and fromBundle reads it back, with false as the default in both directions.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class MobileServicesFragmentArgs(
  val profileTabSelected: Boolean = false
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("profileTabSelected", this.profileTabSelected)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MobileServicesFragmentArgs {
      val __profileTabSelected : Boolean
      // When the helper reports the key as absent, the value falls back to false, matching the
      // constructor default.
      if (BundleKeyHelper.hasBundleKey(bundle, "bundle", MobileServicesFragmentArgs::class.java, "profileTabSelected")) {
        __profileTabSelected = bundle.getBoolean("profileTabSelected")
      } else {
        __profileTabSelected = false
      }
      return MobileServicesFragmentArgs(__profileTabSelected)
    }
  }
}
