/*
 * Builds navigation directions out of the rollover dialog. The private constructor means only the
 * companion functions are used. The info-dialog action wraps a bare action id, and the other two
 * forward their arguments unchanged to NavigationActions.
 */
package com.jalvador.converged.ui.mobilehome

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class RolloverDialogFragmentDirections private constructor() {
    companion object {
        /**
         * Carries only the action id with no arguments; the fragment itself navigates with this
         * same id directly.
         */
        fun actionRolloverDialogFragmentToRolloverInfoDialogFragment(

        ): NavDirections {
            return ActionOnlyNavDirections(R.id.action_rolloverDialogFragment_to_rolloverInfoDialogFragment)
        }

        /**
         * The colours fall back to the given resources and the login and redirect URLs to null,
         * and all values are forwarded in the same order.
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
