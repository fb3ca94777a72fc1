/*
 * Carries one chatVisibility flag for the upcoming-charges screen through a navigation Bundle:
 * toBundle writes it and fromBundle reads it back only when BundleKeyHelper reports the key
 * present.
 */
package com.jalvador.converged.ui.bills.cable.charges

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class UpcomingChargesFragmentArgs(val chatVisibility: Boolean = false) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // This key must match the one fromBundle checks and reads.
        result.putBoolean("chatVisibility", this.chatVisibility)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UpcomingChargesFragmentArgs {
            // A missing key falls back to false
            val chatVisibility = if (BundleKeyHelper.hasBundleKey(bundle, "bundle", UpcomingChargesFragmentArgs::class.java, "chatVisibility")) bundle.getBoolean("chatVisibility") else false
            return UpcomingChargesFragmentArgs(chatVisibility)
        }
    }
}
