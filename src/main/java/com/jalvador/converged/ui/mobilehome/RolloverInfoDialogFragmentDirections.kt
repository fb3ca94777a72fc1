/*
 * Builds navigation directions out of the info dialog. The private constructor means only the
 * companion functions are used, and both forward their arguments unchanged to NavigationActions.
 */
package com.jalvador.converged.ui.mobilehome

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class RolloverInfoDialogFragmentDirections private constructor() {
    companion object {

        /**
         * The colours default to the given resources and the login and redirect URLs to null.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null,
        ) = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

        /**
         * dismissListener is optional and defaults to null.
         */
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ) = NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
