/*
 * Moves the two arguments of the order and appointment list screen in and out of a Bundle.
 * toBundle writes each property under its own name, and fromBundle reads them back under the same
 * keys. When a key is absent, fromBundle falls back to the same defaults the constructor uses:
 * false and ORDERS.
 */
package com.jalvador.converged.ui.orderappointments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import java.io.Serializable

data class OrderAppointmentListFragmentArgs(
  val rescheduledAppointment: Boolean = false,
  val type: OrderAppointmentType = OrderAppointmentType.ORDERS
  ) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("rescheduledAppointment", this.rescheduledAppointment)
    // OrderAppointmentType is an enum, and Kotlin enums are Serializable, not Parcelable, so the
    // putSerializable branch is the one that runs.
    if (Parcelable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
      result.putParcelable("type", this.type as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
      result.putSerializable("type", this.type as Serializable)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OrderAppointmentListFragmentArgs {
      val __rescheduledAppointment : Boolean
      // The boolean is read only when BundleKeyHelper.hasBundleKey reports the key. Otherwise it
      // stays false, matching the constructor default.
      if (BundleKeyHelper.hasBundleKey(bundle, "bundle",
              OrderAppointmentListFragmentArgs::class.java, "rescheduledAppointment")) {
        __rescheduledAppointment = bundle.getBoolean("rescheduledAppointment")
      } else {
        __rescheduledAppointment = false
      }
      val __type : OrderAppointmentType
      // An absent "type" key falls back to ORDERS, but a key that is present with a null value
      // throws IllegalArgumentException instead.
      if (bundle.containsKey("type")) {
        if (Parcelable::class.java.isAssignableFrom(OrderAppointmentType::class.java) ||
            Serializable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
          __type = bundle.get("type") as OrderAppointmentType?
              ?: throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
        } else {
          throw UnsupportedOperationException(OrderAppointmentType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __type = OrderAppointmentType.ORDERS
      }
      return OrderAppointmentListFragmentArgs(__rescheduledAppointment, __type)
    }
  }
}
