/*
 * Supplies the NavDirections the top-up screen uses: a plain action to the card confirmation
 * screen, and two global actions that delegate to NavigationActions. The private constructor
 * leaves the companion functions as the only way in.
 */
package com.jalvador.converged.ui.topup

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TopUpFragmentDirections private constructor() {
    companion object {
        fun actionTopUpFragmentToConfirmCardFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_topUpFragment_to_confirmCardFragment)

        /**
         * The colour and URL parameters have defaults, so callers need to pass only url and title.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)


        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
