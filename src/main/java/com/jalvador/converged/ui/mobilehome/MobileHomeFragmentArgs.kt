/*
 * Carries the mobile home screen's navigation arguments: an optional deep link destination and
 * whether to animate the screen. toBundle writes both under fixed keys, and fromBundle reads them
 * back with the same keys, falling back to the defaults.
 */
package com.jalvador.converged.ui.mobilehome

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class MobileHomeFragmentArgs(
        val deepLinkDestination: String? = null,
        val animateHomeScreen: Boolean = false) : NavArgs {
    /**
     * Both keys are always written, even when deepLinkDestination is null.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MobileHomeFragmentArgs {
            var deepLinkDestination : String? = null
            // The destination is read only when BundleKeyHelper reports the key; otherwise it
            // stays null.
            if (BundleKeyHelper.hasBundleKey(bundle,"bundle",MobileHomeFragmentArgs::class.java, "deepLinkDestination")) {
                deepLinkDestination = bundle.getString("deepLinkDestination")
            }
            var animateHomeScreen = false
            // A missing key keeps false, so a bundle with no animateHomeScreen entry yields a
            // non-animated home screen.
            if (bundle.containsKey("animateHomeScreen")) {
                animateHomeScreen = bundle.getBoolean("animateHomeScreen")
            }
            return MobileHomeFragmentArgs(deepLinkDestination, animateHomeScreen)
        }
    }
}
