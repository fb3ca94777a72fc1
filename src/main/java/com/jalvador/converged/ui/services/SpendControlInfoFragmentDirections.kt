/*
 * Provides the navigation actions available from the spend cap info screen as NavDirections: an
 * offline dialog with an optional dismiss listener and a webview with a URL and title. Both pass
 * their arguments straight to NavigationActions, and the private constructor allows use only
 * through the companion. Omitted colours fall back to colour resources, and the login and redirect
 * URLs to null.
 */
package com.jalvador.converged.ui.services

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class SpendControlInfoFragmentDirections private constructor() {
    companion object {
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections =
            NavigationActions.actionToOfflineDialog(
                title,
                dismissListener
            )

        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections =
            NavigationActions
                .actionGlobalToWebviewFragment(
                    url,
                    title,
                    titleColour,
                    titleBackgroundColour,
                    backButtonColour,
                    loginUrl,
                    redirectUrl
                )
    }
}
