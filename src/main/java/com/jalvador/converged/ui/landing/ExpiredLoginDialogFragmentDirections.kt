/*
 * Builds NavDirections for leaving the expired-login dialog. One action goes to the landing
 * fragment and carries an optional deep link destination; two helpers pass their arguments
 * straight through to NavigationActions for the web view and the offline dialog.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means the class is used only through its companion functions.
 */
class ExpiredLoginDialogFragmentDirections private constructor() {
    data class ActionExpiredLoginFragmentToLandingFragment(
        val deepLinkDestination: String? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_expiredLoginFragment_to_landingFragment

        /**
         * A new Bundle is built on each read, and a null deepLinkDestination is still stored under
         * its key.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("deepLinkDestination", this.deepLinkDestination)
                return result
            }
    }

    companion object {
        fun actionExpiredLoginFragmentToLandingFragment(deepLinkDestination: String? = null):
                NavDirections = ActionExpiredLoginFragmentToLandingFragment(deepLinkDestination)

        /**
         * By default the title is R.color.charcoal_grey on R.color.white with a R.color.vm_red
         * back button, and loginUrl and redirectUrl are null; all seven values are forwarded in
         * the same order.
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

        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
