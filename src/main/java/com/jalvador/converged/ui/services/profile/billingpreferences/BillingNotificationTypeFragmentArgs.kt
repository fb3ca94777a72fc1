/*
 * Wraps this screen's single required argument, billMediumCode, and converts it to and from a
 * Bundle under the key "billMediumCode". toBundle stores it as Parcelable or Serializable,
 * depending on which of these BillMediumCode implements. fromBundle reads the value back and
 * throws when the key is missing or holds null.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.mobile.bills.BillMediumCode
import java.io.Serializable

data class BillingNotificationTypeFragmentArgs(
    val billMediumCode: BillMediumCode
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    @SuppressWarnings("unchecked")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type implementing both is stored as Parcelable. A
        // Kotlin enum is Serializable and takes the second branch.
        if (Parcelable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
            result.putParcelable("billMediumCode", this.billMediumCode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
            result.putSerializable("billMediumCode", this.billMediumCode as Serializable)
        } else {
            throw UnsupportedOperationException(
                BillMediumCode::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BillingNotificationTypeFragmentArgs {
            // Sets the class loader so a stored Parcelable of an app class can be unmarshalled.
            bundle.classLoader = BillingNotificationTypeFragmentArgs::class.java.classLoader
            val __billMediumCode : BillMediumCode?
            if (bundle.containsKey("billMediumCode")) {
                if (Parcelable::class.java.isAssignableFrom(BillMediumCode::class.java) ||
                        Serializable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
                    // The cast is nullable, so a stored null gets through here and is rejected by
                    // the check below.
                    __billMediumCode = bundle.get("billMediumCode") as BillMediumCode?
                } else {
                    throw UnsupportedOperationException(BillMediumCode::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__billMediumCode == null) {
                    throw IllegalArgumentException("Argument \"billMediumCode\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no default value, so a bundle without the key cannot produce arguments.
                throw IllegalArgumentException("Required argument \"billMediumCode\" is missing and does not have an android:defaultValue")
            }
            return BillingNotificationTypeFragmentArgs(__billMediumCode)
        }
    }
}
