/*
 * Carries the optional financial account number given to the mobile bill history screen, writing
 * it into a Bundle and reading it back under the same fixed key.
 */
package com.jalvador.converged.ui.bills.mobile.history

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class MobileBillHistoryFragmentArgs(
    val selectedFinancialAccountNumber: String? = null,
) : NavArgs {
    /**
     * Always writes the key, even when the value is null.
     */
    fun toBundle() = Bundle().apply {
        putString("selectedFinancialAccountNumber", selectedFinancialAccountNumber)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MobileBillHistoryFragmentArgs {
            // A key that hasBundleKey reports as absent gives null instead of a read, so an empty
            // Bundle yields default args.
            val __selectedFinancialAccountNumber =
                if (BundleKeyHelper.hasBundleKey(
                        bundle,
                        "bundle",
                        MobileBillHistoryFragmentArgs::class.java,
                        "selectedFinancialAccountNumber"
                    )
                ) {
                    bundle.getString("selectedFinancialAccountNumber")
                } else {
                    null
                }
            return MobileBillHistoryFragmentArgs(
                __selectedFinancialAccountNumber
            )
        }
    }
}
