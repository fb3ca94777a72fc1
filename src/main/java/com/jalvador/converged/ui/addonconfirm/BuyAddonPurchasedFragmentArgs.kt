/*
 * Carries the three string arguments for a navigation destination and converts them to and from a
 * Bundle under the keys msisdn, addonName and origin. toBundle writes each field, and fromBundle
 * reads them back, throwing IllegalArgumentException if a key is absent or holds null, so both
 * methods must use the same key strings.
 */
package com.jalvador.converged.ui.addonconfirm

import android.os.Bundle
import androidx.navigation.NavArgs

data class BuyAddonPurchasedFragmentArgs(
    val msisdn: String,
    val addonName: String,
    val origin: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("msisdn", this.msisdn)
        result.putString("addonName", this.addonName)
        result.putString("origin", this.origin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BuyAddonPurchasedFragmentArgs {
            // The class loader is set before any read so the bundle unparcels its contents with
            // this class's loader.
            bundle.classLoader = BuyAddonPurchasedFragmentArgs::class.java.classLoader
            require(bundle.containsKey("msisdn")) {
                "Required argument \"msisdn\" is missing and does not have an android:defaultValue"
            }
            // A key that is present but maps to null passes containsKey and fails only at this
            // check.
            val msisdn = requireNotNull(bundle.getString("msisdn")) {
                "Argument \"msisdn\" is marked as non-null but was passed a null value."
            }
            require(bundle.containsKey("addonName")) { "Required argument \"addonName\" is missing and does not have an android:defaultValue"
            }
            val addonName = requireNotNull(bundle.getString("addonName")) {
                "Argument \"addonName\" is marked as non-null but was passed a null value."
            }
            require(bundle.containsKey("origin")) { "Required argument \"origin\" is missing and does not have an android:defaultValue"
            }
            val origin = requireNotNull(bundle.getString("origin")) {
                "Argument \"origin\" is marked as non-null but was passed a null value."
            }
            return BuyAddonPurchasedFragmentArgs(msisdn, addonName, origin)
        }
    }
}
