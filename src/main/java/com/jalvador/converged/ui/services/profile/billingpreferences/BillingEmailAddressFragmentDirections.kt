/*
 * Lists the navigation actions reachable from the email screen; each function forwards its
 * arguments unchanged to NavigationActions and returns the resulting NavDirections.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class BillingEmailAddressFragmentDirections private constructor() {
    companion object {
        /**
         * The colour defaults are resource ids rather than colour values, and loginUrl and
         * redirectUrl are left null unless a caller passes them.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
            url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl
        )

        /**
         * dismissListener defaults to null, so callers may leave it out.
         */
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
