/*
 * Provides the NavDirections this screen can navigate with. Each one is a plain forwarding call to
 * the shared NavigationActions.
 */
package com.jalvador.converged.ui.help

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The constructor is private, so no instances are made and only the companion functions are used.
 */
class HelpCategoriesFragmentDirections private constructor() {
    companion object {
        /**
         * The defaults give a charcoal grey title on white with a red back button, and no login or
         * redirect URL.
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
         * dismissListener is optional and is passed through unchanged.
         */
        fun  actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
