/*
 * Carries the dialog's navigation arguments and converts them to and from a Bundle under the keys
 * isCable and errorCode, the same names the fragment's KEY_ constants use.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class ExpiredLoginDialogFragmentArgs(
    val isCable: Boolean = false,
    val errorCode: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("isCable", this.isCable)
        result.putString("errorCode", this.errorCode)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExpiredLoginDialogFragmentArgs {
            val __isCable : Boolean
            if (BundleKeyHelper.hasBundleKey(bundle, "bundle", ExpiredLoginDialogFragmentArgs::class.java, "isCable")) {
                __isCable = bundle.getBoolean("isCable")
            } else {
                __isCable = false
            }
            val __errorCode : String?
            if (bundle.containsKey("errorCode")) {
                __errorCode = bundle.getString("errorCode")
            } else {
                throw IllegalArgumentException("Required argument \"errorCode\" is missing and does not have an android:defaultValue")
            }
            return ExpiredLoginDialogFragmentArgs(__isCable, __errorCode)
        }
    }
}
