/*
 * Holds the picker's two navigation arguments and converts them to and from a Bundle. toBundle
 * writes both values under their own names. fromBundle reads them back, giving null for a missing
 * account list and an empty string for a missing selection.
 */
package com.jalvador.converged.ui.bills.mobile.accountspicker

import android.os.Bundle
import androidx.navigation.NavArgs
import com.jalvador.converged.ui.accountpicker.BundleKeyHelper

data class FinancialAccountsPickerFragmentArgs(
        val accountNumbers: Array<String>? = null,
        val selectedAccountNumber: String = ""
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putStringArray("accountNumbers", this.accountNumbers)
        result.putString("selectedAccountNumber", this.selectedAccountNumber)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FinancialAccountsPickerFragmentArgs {
			// The account list is read only when BundleKeyHelper.hasBundleKey finds the key for
			// this class; otherwise it is null.
			val __accountNumbers : Array<String>?
			if (BundleKeyHelper.hasBundleKey(bundle, "bundle",
							FinancialAccountsPickerFragmentArgs::class.java, "accountNumbers")) {
				__accountNumbers = bundle.getStringArray("accountNumbers")
			}
			else {
				__accountNumbers = null
			}
			val __selectedAccountNumber : String?
			if (bundle.containsKey("selectedAccountNumber")) {
				__selectedAccountNumber = bundle.getString("selectedAccountNumber")
				if (__selectedAccountNumber == null) {
					throw IllegalArgumentException("Argument \"selectedAccountNumber\" is marked as non-null but was passed a null value.")
                }
            } else {
				__selectedAccountNumber = ""
            }
            return FinancialAccountsPickerFragmentArgs(__accountNumbers, __selectedAccountNumber)
        }
    }
}
