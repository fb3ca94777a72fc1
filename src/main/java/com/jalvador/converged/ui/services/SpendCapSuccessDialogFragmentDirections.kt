/*
 * Exposes the two navigation actions available from the spend cap success dialog as NavDirections,
 * each passing its arguments unchanged to NavigationActions. The private constructor leaves the
 * companion as the only entry point. When omitted, the webview action fills the title, title
 * background and back button colours from colour resources and leaves the login and redirect URLs
 * null.
 */
package com.jalvador.converged.ui.services

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class SpendCapSuccessDialogFragmentDirections private constructor() {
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
