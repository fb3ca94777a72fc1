/*
 * Carries the reschedule-delivery screen's two required arguments and converts them to and from a
 * Bundle under the keys "workOrder" and "startDate". These keys mirror the Bundle written by
 * ActionOrderDetailsFragmentToRescheduleDeliveryFragment. toBundle chooses putParcelable or
 * putSerializable based on the runtime type of WorkOrder. fromBundle rebuilds the args and throws
 * IllegalArgumentException when either key is absent or holds null.
 */
package com.jalvador.converged.ui.order

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import java.io.Serializable

data class RescheduleDeliveryFragmentArgs(
    val workOrder: WorkOrder,
    val startDate: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check order matches the directions class, so both sides store workOrder the same
        // way.
        if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putParcelable("workOrder", this.workOrder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putSerializable("workOrder", this.workOrder as Serializable)
        } else {
            throw UnsupportedOperationException(WorkOrder::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putString("startDate", this.startDate)
        return result
    }

    companion object {
        /**
         * Allows Java callers to invoke fromBundle as a static method on the class.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): RescheduleDeliveryFragmentArgs {
            // If the workOrder key is not found, control falls to the final else branch, which
            // throws the "missing" error.
            if (BundleKeyHelper.hasBundleKey(bundle, "bundle", RescheduleDeliveryFragmentArgs::class.java, "workOrder")) {
                val workOrder: WorkOrder?
                if (!Parcelable::class.java.isAssignableFrom(WorkOrder::class.java) &&
                    !Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
                    throw UnsupportedOperationException(WorkOrder::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                } else {
                    // The untyped get reads the value whether it was stored as Parcelable or as
                    // Serializable. Casting to the nullable type lets a stored null reach the
                    // explicit check below instead of failing in the cast.
                    workOrder = bundle.get("workOrder") as WorkOrder?
                    if (workOrder == null) {
                        throw IllegalArgumentException("Argument \"workOrder\" is marked as non-null but was passed a null value.")
                    } else if (bundle.containsKey("startDate")) {
                        // A key that is present but holds a null value is rejected here,
                        // separately from a missing key.
                        val startDate: String = bundle.getString("startDate") ?: throw IllegalArgumentException("Argument \"startDate\" is marked as non-null but was passed a null value.")
                        return RescheduleDeliveryFragmentArgs(workOrder, startDate)
                    } else {
                        throw IllegalArgumentException("Required argument \"startDate\" is missing and does not have an android:defaultValue")
                    }
                }
            } else {
                throw IllegalArgumentException("Required argument \"workOrder\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
