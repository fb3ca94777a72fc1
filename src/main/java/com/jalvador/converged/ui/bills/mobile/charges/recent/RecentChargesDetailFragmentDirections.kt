/*
 * Builds navigation actions for the recent charges detail screen by passing each call's arguments
 * in the same order to the shared NavigationActions helpers and returning the NavDirections they
 * produce.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor blocks instances, so these actions are reached only through the
 * companion object.
 */
class RecentChargesDetailFragmentDirections private constructor() {
    companion object {

        /**
         * Colour arguments are resource ids; unless overridden they default to the charcoal_grey,
         * white and vm_red resources, with both URLs left null.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null,
        ): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )
        }

        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null,
        ): NavDirections {
            return NavigationActions.actionToOfflineDialog(
                title,
                dismissListener
            )
        }
    }
}
