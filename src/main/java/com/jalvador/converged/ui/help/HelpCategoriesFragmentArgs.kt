/*
 * Converts the chosen help category to and from the Bundle that Navigation passes as fragment
 * arguments. Both directions use the key "categoryType", and both treat BROADBAND as the default.
 */
package com.jalvador.converged.ui.help

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.jalvador.converged.util.firebase.remoteconfig.HelpCategoryType
import java.io.Serializable

data class HelpCategoriesFragmentArgs(val categoryType: HelpCategoryType = HelpCategoryType.BROADBAND) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The value is stored as a Parcelable when the type implements Parcelable, and otherwise
        // as a Serializable. If it implements neither, the bundle stays empty, and reading it back
        // gives BROADBAND.
        if (Parcelable::class.java.isAssignableFrom(HelpCategoryType::class.java)) {
            result.putParcelable("categoryType", this.categoryType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(HelpCategoryType::class.java)) {
            result.putSerializable("categoryType", this.categoryType as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HelpCategoriesFragmentArgs {
            // Setting the class loader lets the bundle unmarshal the app's own classes.
            bundle.classLoader = HelpCategoriesFragmentArgs::class.java.classLoader
            val __categoryType : HelpCategoryType?
            if (bundle.containsKey("categoryType")) {
                if (Parcelable::class.java.isAssignableFrom(HelpCategoryType::class.java) ||
                    Serializable::class.java.isAssignableFrom(HelpCategoryType::class.java)
                ) {
                    // If the stored value has another type, this cast throws ClassCastException.
                    __categoryType = bundle.get("categoryType") as HelpCategoryType?
                } else {
                    throw UnsupportedOperationException(HelpCategoryType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected with an exception, whereas a
                // missing key falls back to BROADBAND.
                if (__categoryType == null) {
                    throw IllegalArgumentException("Argument \"categoryType\" is marked as non-null but was passed a null value.")
                }
            } else {
                __categoryType = HelpCategoryType.BROADBAND
            }
            return HelpCategoriesFragmentArgs(__categoryType)
        }
    }
}
