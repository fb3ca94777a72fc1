/*
 * Carries the details screen's two arguments and converts them to and from a Bundle under the keys
 * "accountNumber" and "areaRef". fromBundle falls back to the constructor's own defaults, null and
 * 0L. An empty Bundle therefore yields the same object as calling the constructor with no
 * arguments.
 */
package com.jalvador.converged.ui.cablehome

import android.os.Bundle

import androidx.navigation.NavArgs

data class CableAccountDetailsFragmentArgs(
    val accountNumber: String? = null,
    val areaRef: Long = 0L,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("accountNumber", this.accountNumber)
        result.putLong("areaRef", this.areaRef)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CableAccountDetailsFragmentArgs {
            // The Bundle's class loader is set to this class's loader before any value is read
            // from it.
            bundle.setClassLoader(CableAccountDetailsFragmentArgs::class.java.classLoader)
            val __accountNumber : String?
            if (bundle.containsKey("accountNumber")) {
                __accountNumber = bundle.getString("accountNumber")
            } else {
                __accountNumber = null
            }
            val __areaRef : Long
            if (bundle.containsKey("areaRef")) {
                __areaRef = bundle.getLong("areaRef")
            } else {
                __areaRef = 0L
            }
            return CableAccountDetailsFragmentArgs(__accountNumber, __areaRef)
        }
    }
}
