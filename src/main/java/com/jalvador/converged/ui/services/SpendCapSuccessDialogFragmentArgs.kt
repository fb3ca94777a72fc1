/*
 * Holds the spend cap success screen's navigation arguments, an amount and a start date, and
 * converts them to and from a Bundle under the keys capAmount and capStartDate. A missing amount
 * reads back as -1 and a missing date as null, matching the constructor defaults, so toBundle
 * followed by fromBundle gives an equal object.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class SpendCapSuccessDialogFragmentArgs(

    val capAmount: Int = -1,

    val capStartDate: String? = null
) : NavArgs {

    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("capAmount", this.capAmount)
        result.putString("capStartDate", this.capStartDate)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): SpendCapSuccessDialogFragmentArgs {
            val __capAmount : Int
            if (BundleKeyHelper.hasBundleKey(
                    bundle,
                    "bundle",
                    SpendCapSuccessDialogFragmentArgs::class.java,
                    "capAmount"
                )
            ) {
                __capAmount = bundle.getInt("capAmount")
            } else {
                __capAmount = -1
            }
            val __capStartDate : String?
            if (bundle.containsKey("capStartDate")) {
                __capStartDate = bundle.getString("capStartDate")
            } else {
                __capStartDate = null
            }
            return SpendCapSuccessDialogFragmentArgs(__capAmount, __capStartDate)
        }
    }
}
