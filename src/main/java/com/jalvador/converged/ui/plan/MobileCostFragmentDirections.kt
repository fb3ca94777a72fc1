/*
 * Gives MobileCostFragment named navigation actions that pass their arguments straight through to
 * NavigationActions; the private constructor leaves the companion functions as the only way in.
 */
package com.jalvador.converged.ui.plan

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class MobileCostFragmentDirections private constructor() {
    companion object {
        /**
         * The three colours default to resource ids, and loginUrl and redirectUrl default to null,
         * so a caller such as onFmcButtonClicked passes only url and title.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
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

        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections {
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }
    }
}
