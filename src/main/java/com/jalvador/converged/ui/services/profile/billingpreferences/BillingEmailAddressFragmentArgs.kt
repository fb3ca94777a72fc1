/*
 * Holds the one optional email argument and converts it to and from a Bundle under the key
 * "emailAddress".
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.os.Bundle
import androidx.navigation.NavArgs

data class BillingEmailAddressFragmentArgs(
    val emailAddress: String? = null
) : NavArgs {
    /**
     * The key is always written, even when emailAddress is null.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("emailAddress", this.emailAddress)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BillingEmailAddressFragmentArgs {
            bundle.classLoader = BillingEmailAddressFragmentArgs::class.java.classLoader
            val __emailAddress : String?
            if (bundle.containsKey("emailAddress")) {
                __emailAddress = bundle.getString("emailAddress")
            } else {
                __emailAddress = null
            }
            return BillingEmailAddressFragmentArgs(__emailAddress)
        }
    }
}
