/*
 * Gathers the navigation actions this screen may start and passes each one straight to
 * NavigationActions. The private constructor leaves the companion functions as the only entry
 * points.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class BillingNotificationTypeFragmentDirections private constructor() {
    companion object {
        /**
         * The defaults fill in the title, background and back-button colours and null login and
         * redirect URLs. Every value goes unchanged to NavigationActions.actionGlobalToWebviewFragment.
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
            url,
            title,
            titleColour,
            titleBackgroundColour,
            backButtonColour,
            loginUrl,
            redirectUrl
        )

        /**
         * The title and the optional dismiss listener are passed on unchanged. The listener is
         * null unless the caller supplies one.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
