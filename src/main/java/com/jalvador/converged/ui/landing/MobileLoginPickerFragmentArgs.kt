/*
 * Carries the optional deepLinkDestination navigation argument and converts it to and from a
 * Bundle under the key "deepLinkDestination".
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class MobileLoginPickerFragmentArgs(
    val deepLinkDestination: String? = null
) : NavArgs {
    fun toBundle() = Bundle().apply {
                putString("deepLinkDestination", deepLinkDestination)
    }
    @Suppress("DEPRECATION")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MobileLoginPickerFragmentArgs {
            // The key is read only when BundleKeyHelper.hasBundleKey reports it for this bundle;
            // otherwise the argument is null.
            return MobileLoginPickerFragmentArgs(
                    if (BundleKeyHelper.hasBundleKey(bundle, "bundle", MobileLoginPickerFragmentArgs::class.java, "deepLinkDestination"))
        bundle.getString("deepLinkDestination") else null
        )
        }
    }
}
