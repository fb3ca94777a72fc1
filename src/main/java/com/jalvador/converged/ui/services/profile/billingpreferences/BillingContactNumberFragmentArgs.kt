/*
 * Carries the optional contact number passed to the fragment and converts it to and from a Bundle
 * under the key "contactNumber". A missing key yields null, which the fragment then treats as an
 * empty number.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.os.Bundle
import androidx.navigation.NavArgs

data class BillingContactNumberFragmentArgs(
  val contactNumber: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("contactNumber", this.contactNumber)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BillingContactNumberFragmentArgs {
      bundle.setClassLoader(BillingContactNumberFragmentArgs::class.java.classLoader)
      val __contactNumber : String?
      if (bundle.containsKey("contactNumber")) {
        __contactNumber = bundle.getString("contactNumber")
      } else {
        __contactNumber = null
      }

      return BillingContactNumberFragmentArgs(__contactNumber)
    }
  }
}
