/*
 * Packs and unpacks the four navigation arguments of the add-on purchase screen to and from a
 * Bundle. toBundle writes each value under a key equal to its property name, and fromBundle reads
 * the same keys back, so both sides must keep those strings identical. fromBundle rejects a Bundle
 * that lacks any key, or that holds a null offering or origin. refreshDate and tariffType may be
 * null as long as their keys are present.
 */
package com.jalvador.converged.ui.addonconfirm

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.model.mobile.offerings.Offering
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper
import java.io.Serializable

data class BuyAddOnFragmentArgs(
    val offering: Offering,
    val refreshDate: String?,
    val tariffType: String?,
    val origin: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The branch depends on Offering's declared type at run time. A Parcelable Offering is
        // stored with putParcelable, otherwise a Serializable one with putSerializable. If the
        // type implements neither, the call throws before anything is written.
        if (Parcelable::class.java.isAssignableFrom(Offering::class.java)) {
            result.putParcelable("offering", this.offering as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Offering::class.java)) {
            result.putSerializable("offering", this.offering as Serializable)
        } else {
            throw UnsupportedOperationException(
                Offering::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        result.putString("refreshDate", this.refreshDate)
        result.putString("tariffType", this.tariffType)
        result.putString("origin", this.origin)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BuyAddOnFragmentArgs {
            // The offering key is checked through BundleKeyHelper rather than containsKey, and a
            // false result fails at once with IllegalArgumentException.
            if (!BundleKeyHelper.hasBundleKey(
                    bundle,
                    "bundle",
                    BuyAddOnFragmentArgs::class.java,
                    "offering"
                )
            ) {
                throw IllegalArgumentException("Required argument \"offering\" is missing and does not have an android:defaultValue")
            }
            val offering: Offering?
            if (Parcelable::class.java.isAssignableFrom(Offering::class.java) ||
                Serializable::class.java.isAssignableFrom(Offering::class.java)
            ) {
                // The untyped get reads back either form that toBundle wrote, and the next line
                // rejects a stored null.
                offering = bundle.get("offering") as Offering?
                if (offering == null) {
                    throw IllegalArgumentException("Argument \"offering\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw UnsupportedOperationException(
                    Offering::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            // Only the key's presence is required. A key mapped to null gives a null refreshDate
            // without error, and the same holds for tariffType below.
            val refreshDate: String? = if (bundle.containsKey("refreshDate")) {
                bundle.getString("refreshDate")
            } else {
                throw IllegalArgumentException("Required argument \"refreshDate\" is missing and does not have an android:defaultValue")
            }
            val tariffType: String? = if (bundle.containsKey("tariffType")) {
                bundle.getString("tariffType")
            } else {
                throw IllegalArgumentException("Required argument \"tariffType\" is missing and does not have an android:defaultValue")
            }
            val origin: String? = if (bundle.containsKey("origin")) {
                bundle.getString("origin")
            } else {
                throw IllegalArgumentException("Required argument \"origin\" is missing and does not have an android:defaultValue")
            }
            // origin is the only string argument that must be non-null, matching the non-null
            // constructor parameter.
            if (origin == null) {
                throw IllegalArgumentException("Argument \"origin\" is marked as non-null but was passed a null value.")
            } else {
                return BuyAddOnFragmentArgs(offering, refreshDate, tariffType, origin)
            }
        }
    }
}
