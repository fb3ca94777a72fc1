/*
 * Carries the two required string arguments of the bill display screen, billDate and url, into and
 * out of a Bundle. Both directions use the same keys, so a bundle built by toBundle passes the
 * checks in fromBundle.
 */
package com.jalvador.converged.ui.bills.cable.display

import android.os.Bundle
import androidx.navigation.NavArgs

data class BillDisplayFragmentArgs(
    val billDate: String,
    val url: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("billDate", this.billDate)
        result.putString("url", this.url)
        return result
    }

    companion object {
        /**
         * Static, so that the navArgs delegate can find it reflectively on the class.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): BillDisplayFragmentArgs {
            bundle.classLoader = BillDisplayFragmentArgs::class.java.classLoader
            // An absent key and a key that holds null are rejected separately. Each case throws an
            // IllegalArgumentException that names the argument.
            if (!bundle.containsKey("billDate")) {
                throw IllegalArgumentException("Required argument \"billDate\" is missing and does not have an android:defaultValue")
            }
            val billDate = bundle.getString("billDate") ?: throw IllegalArgumentException(
                "Argument \"billDate\" is marked as non-null but was passed a null value."
            )
            if (!bundle.containsKey("url")) {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val url = bundle.getString("url") ?: throw IllegalArgumentException(
                "Argument \"url\" is marked as non-null but was passed a null value."
            )
            return BillDisplayFragmentArgs(billDate, url)
        }
    }
}
