/*
 * Holds the title argument for the allowance screen and converts it to and from a Bundle under the
 * key title. fromBundle throws IllegalArgumentException when that key is missing or maps to null.
 */
package com.jalvador.converged.ui.allowance

import android.os.Bundle
import androidx.navigation.NavArgs

data class AllowanceFragmentArgs(
    val title: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AllowanceFragmentArgs {
            // The class loader is set before reading, in the same way as in the add-on arguments
            // class.
            bundle.classLoader = AllowanceFragmentArgs::class.java.classLoader
            require(bundle.containsKey("title")) {
                "Required argument \"title\" is missing and does not have an android:defaultValue"
            }
            val title = requireNotNull(bundle.getString("title")) {
                "Argument \"title\" is marked as non-null but was passed a null value."
            }
            return AllowanceFragmentArgs(title)
        }
    }
}
