/*
 * Holds the optional deep link for the mobile login screen and converts it to and from a Bundle
 * under "deepLinkDestination".
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavArgs

data class MobileLoginFragmentArgs(
  val deepLinkDestination: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("deepLinkDestination", this.deepLinkDestination)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MobileLoginFragmentArgs {
      // Sets the class loader the bundle uses when it reads stored values.
      bundle.setClassLoader(MobileLoginFragmentArgs::class.java.classLoader)
      val __deepLinkDestination : String?
      if (bundle.containsKey("deepLinkDestination")) {
        __deepLinkDestination = bundle.getString("deepLinkDestination")
      } else {
        __deepLinkDestination = null
      }
      return MobileLoginFragmentArgs(__deepLinkDestination)
    }
  }
}
