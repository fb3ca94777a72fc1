/*
 * Holds the two navigation arguments of the appointment selection screen, a work order and a start
 * date string, and converts them to and from a Bundle. toBundle writes the work order under
 * "workOrder" as Parcelable or Serializable, whichever WorkOrder implements, plus "startDate".
 * fromBundle reads those same keys back, so the key names in both methods must stay identical.
 * Both arguments are required and non-null, and fromBundle throws IllegalArgumentException when
 * either is absent or null.
 */
package com.jalvador.converged.ui.appointment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import java.io.Serializable

data class SelectAppointmentFragmentArgs(
    val workOrder: WorkOrder,
    val startDate: String
 ) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a WorkOrder implementing both is written as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putParcelable("workOrder", this.workOrder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putSerializable("workOrder", this.workOrder as Serializable)
        } else {
            throw UnsupportedOperationException(WorkOrder::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("startDate", this.startDate)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectAppointmentFragmentArgs {
            var workOrder: WorkOrder
            var startDate: String
            // Presence of workOrder is checked through BundleKeyHelper, unlike startDate, which
            // uses containsKey.
            if (BundleKeyHelper.hasBundleKey(bundle, "bundle", SelectAppointmentFragmentArgs::class.java, "workOrder")) {
                if (!Parcelable::class.java.isAssignableFrom(WorkOrder::class.java) && !Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
                    throw UnsupportedOperationException(WorkOrder::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // The cast to a nullable WorkOrder lets a stored null reach the explicit error
                    // below instead of failing as a cast.
                    workOrder = bundle.get("workOrder") as WorkOrder?
                        ?: throw IllegalArgumentException("Argument \"workOrder\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"workOrder\" is missing and does not have an android:defaultValue")
            }

            if (bundle.containsKey("startDate")) {
                startDate = bundle.getString("startDate")
                    ?: throw IllegalArgumentException("Argument \"startDate\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"startDate\" is missing and does not have an android:defaultValue")
            }

            return SelectAppointmentFragmentArgs(
                workOrder,
                startDate
            )
        }
    }
}
