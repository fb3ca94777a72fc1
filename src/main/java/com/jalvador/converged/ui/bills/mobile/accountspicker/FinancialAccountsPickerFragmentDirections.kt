/*
 * Builds the NavDirections for leaving the picker, either to an offline dialog or to a webview.
 * Each function passes its arguments unchanged to NavigationActions.
 */
package com.jalvador.converged.ui.bills.mobile.accountspicker

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means callers use only the companion functions.
 */
class FinancialAccountsPickerFragmentDirections private constructor() {
    companion object {
		/**
		 * The title is passed through as given, and the dismiss listener is optional and defaults
		 * to null.
		 */
		fun actionToOfflineDialog(title: String, dismissListener:
		DismissListener? = null): NavDirections =
                NavigationActions.actionToOfflineDialog(title, dismissListener)

		/**
		 * The colour defaults are resource IDs, not colour values. All arguments are passed
		 * straight to NavigationActions.
		 */
		fun actionGlobalToWebviewFragment(
				url: String,
				title: String,
				titleColour: Int = R.color.charcoal_grey,
				titleBackgroundColour: Int = R.color.white,
				backButtonColour: Int = R.color.vm_red,
				loginUrl: String? = null,
				redirectUrl: String? = null): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
				titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
    }
}
