/*
 * Carries the arguments of the spend cap screen as a NavArgs data class and converts them to and
 * from a Bundle. Each value defaults to -1, -1F or null, and fromBundle uses those defaults for
 * any key the bundle lacks. toBundle always writes all four keys, so feeding its result to
 * fromBundle gives back equal values.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class SetSpendCapFragmentArgs(
    val currentCapPence: Int = -1,

    val currentCapUsed: Float = -1F,

    val capStartDate: String? = null,

    val pendingCapPence: Int = -1
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("currentCapPence", this.currentCapPence)
        result.putFloat("currentCapUsed", this.currentCapUsed)
        // A null capStartDate is still stored under its key, and fromBundle then reads it back as
        // null.
        result.putString("capStartDate", this.capStartDate)
        result.putInt("pendingCapPence", this.pendingCapPence)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SetSpendCapFragmentArgs {
            val __currentCapPence : Int
            // Whether currentCapPence is present is decided by BundleKeyHelper.hasBundleKey; the
            // other three keys use Bundle.containsKey.
            if (BundleKeyHelper.hasBundleKey(bundle,"bundle",SetSpendCapFragmentArgs::class.java,"currentCapPence")) {
                // For example, a bundle holding only currentCapPence = 500 yields currentCapPence
                // 500, currentCapUsed -1F, a null capStartDate and pendingCapPence -1.
                __currentCapPence = bundle.getInt("currentCapPence")
            } else {
                __currentCapPence = -1
            }
            val __currentCapUsed : Float
            if (bundle.containsKey("currentCapUsed")) {
                __currentCapUsed = bundle.getFloat("currentCapUsed")
            } else {
                __currentCapUsed = -1F
            }
            val __capStartDate : String?
            if (bundle.containsKey("capStartDate")) {
                __capStartDate = bundle.getString("capStartDate")
            } else {
                __capStartDate = null
            }
            val __pendingCapPence : Int
            if (bundle.containsKey("pendingCapPence")) {
                __pendingCapPence = bundle.getInt("pendingCapPence")
            } else {
                __pendingCapPence = -1
            }
            return SetSpendCapFragmentArgs(__currentCapPence, __currentCapUsed, __capStartDate,
                    __pendingCapPence)
        }
    }
}
