/*
 * Gives static factories for the navigation actions reachable from the offline dialog; each one
 * passes its arguments on unchanged to NavigationActions and returns the NavDirections it builds.
 */
package com.jalvador.converged.ui.util

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class OfflineDialogFragmentDirections private constructor()  {
    companion object Companion {
        /**
         * Colours left out default to a charcoal grey title on white with a red back button, and
         * the login and redirect URLs default to null.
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

        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
