/*
 * Packs a required WorkOrder into a Bundle under "order" for navigation and reads it back.
 * toBundle prefers Parcelable over Serializable when both apply. Both directions throw
 * UnsupportedOperationException if WorkOrder is neither.
 */
package com.jalvador.converged.ui.order

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.cable.orders.WorkOrder
import java.io.Serializable

data class OrderDetailsFragmentArgs(
		val order: WorkOrder
) : NavArgs {
	fun toBundle(): Bundle {
		val result = Bundle()
		if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
			result.putParcelable("order", this.order as Parcelable)
		} else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
			result.putSerializable("order", this.order as Serializable)
		} else {
			throw UnsupportedOperationException(
					WorkOrder::class.java.name +
							" must implement Parcelable or Serializable or must be an Enum.")
		}
		return result
	}

	companion object {
		@JvmStatic
		fun fromBundle(bundle: Bundle): OrderDetailsFragmentArgs {
			// Sets this class's loader on the bundle so the stored WorkOrder can be rebuilt when
			// it is read.
			bundle.setClassLoader(OrderDetailsFragmentArgs::class.java.classLoader)
			val __order : WorkOrder?
			if (bundle.containsKey("order")) {
				if (!Parcelable::class.java.isAssignableFrom(WorkOrder::class.java) &&
						!Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
					throw UnsupportedOperationException(
							WorkOrder::class.java.name +
									" must implement Parcelable or Serializable or must be an Enum.")
				}
				// A missing key and a null value are both rejected with IllegalArgumentException,
				// so a returned instance always holds a non-null order.
				__order = bundle.get("order") as WorkOrder?
				if (__order == null) {
					throw IllegalArgumentException("Argument \"order\" is marked as non-null but was passed a null value.")
				}
			} else {
				throw IllegalArgumentException("Required argument \"order\" is missing and does not have an android:defaultValue")
			}
			return OrderDetailsFragmentArgs(__order)
		}
	}
}
