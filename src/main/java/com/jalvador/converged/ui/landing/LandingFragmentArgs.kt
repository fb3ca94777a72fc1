/*
 * Holds the optional deepLinkDestination navigation argument for the landing screen and converts
 * it to and from a Bundle under the key "deepLinkDestination".
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavArgs

data class LandingFragmentArgs(
  val deepLinkDestination: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("deepLinkDestination", this.deepLinkDestination)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): LandingFragmentArgs {
      bundle.setClassLoader(LandingFragmentArgs::class.java.classLoader)
      val __deepLinkDestination : String?
      if (bundle.containsKey("deepLinkDestination")) {
        __deepLinkDestination = bundle.getString("deepLinkDestination")
      } else {
        __deepLinkDestination = null
      }
      return LandingFragmentArgs(__deepLinkDestination)
    }
  }
}
