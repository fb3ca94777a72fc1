/*
 * Converts the cable home screen's two navigation arguments between a Bundle and a typed value.
 * toBundle writes both keys, and fromBundle reads them back, falling back to the constructor
 * defaults when a key is absent, so a round trip gives an equal object, even with a null
 * destination.
 */
package com.jalvador.converged.ui.cablehome

import android.os.Bundle
import androidx.navigation.NavArgs

data class CableHomeFragmentArgs(
        val deepLinkDestination: String? = null,
        val animateHomeScreen: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CableHomeFragmentArgs {
            bundle.setClassLoader(CableHomeFragmentArgs::class.java.classLoader)
            val __deepLinkDestination : String?
            if (bundle.containsKey("deepLinkDestination")) {
                __deepLinkDestination = bundle.getString("deepLinkDestination")
            } else {
                __deepLinkDestination = null
            }

            // A missing key yields false, the same default as the constructor, instead of relying
            // on getBoolean's own fallback.
            val __animateHomeScreenValue: Boolean =  if (bundle.containsKey("animateHomeScreen")) bundle.getBoolean("animateHomeScreen") else false
            return CableHomeFragmentArgs(__deepLinkDestination, __animateHomeScreenValue)
        }
    }
}
