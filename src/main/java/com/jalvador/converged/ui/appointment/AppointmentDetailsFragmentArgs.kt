/*
 * Holds the WorkOrder that the appointment details screen requires, and moves it in and out of a
 * navigation Bundle under the key "order". fromBundle first checks the key through BundleKeyHelper
 * and then reads the value. It throws if the key is absent, if the value is null, or if WorkOrder
 * is neither Parcelable nor Serializable. toBundle writes the same key back, choosing the
 * Parcelable form before the Serializable one.
 */
package com.jalvador.converged.ui.appointment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import java.io.Serializable

data class AppointmentDetailsFragmentArgs(
  val order: WorkOrder
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AppointmentDetailsFragmentArgs {
      if (!BundleKeyHelper.hasBundleKey(bundle, "bundle", AppointmentDetailsFragmentArgs::class.java,
          "order")) {
        throw IllegalArgumentException("Required argument \"order\" is missing and does not have an android:defaultValue")
      }
      val __order : WorkOrder?
      if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java) ||
          Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
        // Bundle.get returns an untyped value, so it is cast here; a null result is rejected just
        // below because the order field is non-null.
        __order = bundle.get("order") as WorkOrder?
        if (__order == null) {
          throw IllegalArgumentException("Argument \"order\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw UnsupportedOperationException(WorkOrder::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return AppointmentDetailsFragmentArgs(__order)
    }
  }

  fun toBundle(): Bundle {
    val __outBundle = Bundle()
    // Parcelable is checked first, so a WorkOrder that implements both interfaces is stored with
    // putParcelable.
    if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
      __outBundle.putParcelable("order", this.order as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
      __outBundle.putSerializable("order", this.order as Serializable)
    } else {
      throw UnsupportedOperationException(WorkOrder::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return __outBundle
  }
}
