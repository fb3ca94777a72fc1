/*
 * Navigation actions available from this screen. Each one forwards its arguments unchanged to
 * NavigationActions and returns the NavDirections it builds. The private constructor leaves the
 * companion functions as the only entry points.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class BillingMethodFragmentDirections private constructor() {
    companion object {
        /**
         * Only url and title are required. The colours default to resource IDs, and loginUrl and
         * redirectUrl stay null unless supplied.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            @ColorRes titleColour: Int = R.color.charcoal_grey,
            @ColorRes titleBackgroundColour: Int = R.color.white,
            @ColorRes backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null,
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url = url, title = title, titleColour = titleColour, titleBackgroundColour = titleBackgroundColour, backButtonColour = backButtonColour, loginUrl = loginUrl, redirectUrl = redirectUrl)

        /**
         * dismissListener is optional and passed through as given, including null.
         */
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null,
        ): NavDirections = NavigationActions.actionToOfflineDialog(title = title, dismissListener = dismissListener)
    }
}
