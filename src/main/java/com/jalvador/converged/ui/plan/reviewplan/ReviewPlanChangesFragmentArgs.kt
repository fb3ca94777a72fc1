/*
 * Carries the one required navigation argument, a PrimaryOffering, to and from a Bundle under the
 * key "offering". toBundle stores it as Parcelable or Serializable depending on what the class
 * implements. fromBundle checks, in turn, that the key is present, that the type can be stored and
 * that the value is non-null, and only then builds the args.
 */
package com.jalvador.converged.ui.plan.reviewplan

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.mobile.offerings.PrimaryOffering
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import java.io.Serializable

data class ReviewPlanChangesFragmentArgs(
    val offering: PrimaryOffering
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a type that implements both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(PrimaryOffering::class.java)) {
            result.putParcelable("offering", this.offering as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(PrimaryOffering::class.java)) {
                throw UnsupportedOperationException(
                    PrimaryOffering::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            result.putSerializable("offering", this.offering as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ReviewPlanChangesFragmentArgs {
            // With no default value for this argument, a missing key is an
            // IllegalArgumentException rather than a fallback.
            if (!BundleKeyHelper.hasBundleKey(
                    bundle,
                    "bundle",
                    ReviewPlanChangesFragmentArgs::class.java,
                    "offering"
                )
            ) {
                throw IllegalArgumentException("Required argument \"offering\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(PrimaryOffering::class.java)
                && !Serializable::class.java.isAssignableFrom(PrimaryOffering::class.java)
            ) {
                throw UnsupportedOperationException(
                    PrimaryOffering::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // The untyped get is cast to a nullable PrimaryOffering. A stored value of another
            // type throws ClassCastException here, while a null one falls to the check below.
            val offering = bundle.get("offering") as PrimaryOffering?
            if (offering == null) {
                throw IllegalArgumentException(
                    "Argument \"offering\" is marked as non-null but was passed a null value."
                )
            }
            return ReviewPlanChangesFragmentArgs(offering)
        }
    }
}
