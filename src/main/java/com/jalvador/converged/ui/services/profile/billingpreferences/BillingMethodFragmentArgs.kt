/*
 * A typed holder for this screen's single navigation argument, stored in a Bundle under the key
 * "billMediumCode". toBundle writes it with putParcelable or putSerializable, depending on which
 * interface BillMediumCode implements. fromBundle checks that the key exists, then reads and casts
 * the value back. Both directions reject a type that is neither Parcelable nor Serializable.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.mobile.bills.BillMediumCode
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import java.io.Serializable

data class BillingMethodFragmentArgs(
    val billMediumCode: BillMediumCode,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The Parcelable check comes first, so a type implementing both interfaces is stored as
        // Parcelable. An enum is Serializable and takes the second branch.
        if (Parcelable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
            result.putParcelable("billMediumCode", this.billMediumCode as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
            result.putSerializable("billMediumCode", this.billMediumCode)
        } else {
            throw UnsupportedOperationException(BillMediumCode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BillingMethodFragmentArgs {
            // A bundle that BundleKeyHelper.hasBundleKey reports as lacking "billMediumCode" fails
            // here with IllegalArgumentException.
            if (!BundleKeyHelper.hasBundleKey(
                    bundle,
                    "bundle",
                    BillingMethodFragmentArgs::class.java,
                    "billMediumCode",
                )
            ) {
                throw IllegalArgumentException("Required argument \"billMediumCode\" is missing and does not have an android:defaultValue")
            } else {
                if (!Parcelable::class.java.isAssignableFrom(BillMediumCode::class.java) &&
                    !Serializable::class.java.isAssignableFrom(BillMediumCode::class.java)
                ) {
                    throw UnsupportedOperationException(BillMediumCode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A present key holding null throws IllegalArgumentException. A value of another
                // type throws ClassCastException from the cast.
                val billMediumCode =
                    bundle["billMediumCode"] as BillMediumCode?
                        ?: throw IllegalArgumentException("Argument \"billMediumCode\" is marked as non-null but was passed a null value.")
                return BillingMethodFragmentArgs(billMediumCode)
            }
        }
    }
}
