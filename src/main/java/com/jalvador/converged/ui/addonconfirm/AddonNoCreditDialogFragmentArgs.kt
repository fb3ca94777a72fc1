/*
 * Carries the single required cancelDestination destination id to the dialog as a Bundle. toBundle
 * and fromBundle use the same "cancelDestination" key, so a value written by one is read back by
 * the other.
 */
package com.jalvador.converged.ui.addonconfirm

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddonNoCreditDialogFragmentArgs(
    val cancelDestination: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("cancelDestination", this.cancelDestination)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddonNoCreditDialogFragmentArgs {
            bundle.setClassLoader(AddonNoCreditDialogFragmentArgs::class.java.classLoader)
            val cancelDestination: Int
            // getInt returns 0 for a missing key, so the containsKey check is what tells an absent
            // argument from a stored 0. An absent argument has no default and fails with
            // IllegalArgumentException.
            if (bundle.containsKey("cancelDestination")) {
                cancelDestination = bundle.getInt("cancelDestination")
            } else {
                throw IllegalArgumentException("Required argument \"cancelDestination\" is missing and does not have an android:defaultValue")
            }

            return AddonNoCreditDialogFragmentArgs(cancelDestination)
        }
    }
}
