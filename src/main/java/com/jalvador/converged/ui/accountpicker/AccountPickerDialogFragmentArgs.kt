/*
 * Carries the account picker dialog's navigation arguments and converts them to and from a Bundle
 * under the keys sourcePage, dismissListener and noMsisdns. toBundle and fromBundle must keep the
 * same keys and defaults, so a missing key reads back as -1, null or false, matching the
 * constructor defaults.
 */
package com.jalvador.converged.ui.accountpicker

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class AccountPickerDialogFragmentArgs(
  val sourcePage: Int = -1,
  val dismissListener: DismissListener? = null,
  val noMsisdns: Boolean = false
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("sourcePage", this.sourcePage)
    // DismissListener is stored as a Parcelable when its class implements Parcelable, otherwise as
    // a Serializable; if it is neither, the key is left out of the bundle.
    if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
      result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
      result.putSerializable("dismissListener", this.dismissListener as Serializable?)
    }
    result.putBoolean("noMsisdns", this.noMsisdns)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AccountPickerDialogFragmentArgs {
      // Setting the class loader lets the bundle unmarshal a Parcelable DismissListener from this
      // app's classes.
      bundle.classLoader = AccountPickerDialogFragmentArgs::class.java.classLoader
      var __sourcePage : Int
       if (bundle.containsKey("sourcePage")) {
        __sourcePage = bundle.getInt("sourcePage")
      } else {
        __sourcePage = -1
      }
      val __dismissListener : DismissListener?
      if (bundle.containsKey("dismissListener")) {
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java) || Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          __dismissListener = bundle.get("dismissListener") as DismissListener?
        } else {
          // A stored listener whose type is neither Parcelable nor Serializable cannot be read
          // back, so reading fails here.
          throw UnsupportedOperationException(DismissListener::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __dismissListener = null
      }
      var __noMsisdns : Boolean
       if (bundle.containsKey("noMsisdns")) {
        __noMsisdns = bundle.getBoolean("noMsisdns")
      } else {
        __noMsisdns = false
      }
      return AccountPickerDialogFragmentArgs(__sourcePage, __dismissListener, __noMsisdns)
    }
  }
}
