/*
 * Carries the two arguments this screen needs across navigation. toBundle stores them under the
 * keys accountId and hasMultipleAccounts, and fromBundle reads the same keys back, so the key
 * strings must match in both.
 */
package com.jalvador.converged.ui.bills.mobile.charges.upcoming

import android.os.Bundle
import androidx.navigation.NavArgs

data class MobileUpcomingChargesFragmentArgs(
  val accountId: String,
  val hasMultipleAccounts: Boolean
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("accountId", this.accountId)
    result.putBoolean("hasMultipleAccounts", this.hasMultipleAccounts)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MobileUpcomingChargesFragmentArgs {
      // Sets the loader the bundle uses when it unparcels its contents.
      bundle.setClassLoader(MobileUpcomingChargesFragmentArgs::class.java.classLoader)
      // A present key that holds null is rejected in the same way as a missing key.
      val __accountId : String?
      if (bundle.containsKey("accountId")) {
        __accountId = bundle.getString("accountId")
        if (__accountId == null) {
          throw IllegalArgumentException("Argument \"accountId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"accountId\" is missing and does not have an android:defaultValue")
      }
      val __hasMultipleAccounts : Boolean
      if (bundle.containsKey("hasMultipleAccounts")) {
        // Presence is checked first because getBoolean would return false for a missing key
        // without any error.
        __hasMultipleAccounts = bundle.getBoolean("hasMultipleAccounts")
      } else {
        throw IllegalArgumentException("Required argument \"hasMultipleAccounts\" is missing and does not have an android:defaultValue")
      }
      return MobileUpcomingChargesFragmentArgs(__accountId, __hasMultipleAccounts)
    }
  }
}
