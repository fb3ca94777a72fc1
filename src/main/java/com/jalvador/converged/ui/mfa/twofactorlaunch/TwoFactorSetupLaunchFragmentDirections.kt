/*
 * Builds the NavDirections that a NavController follows when leaving the two-factor setup launch
 * screen. The three screen-to-screen actions take no arguments, so each wraps only an action id in
 * ActionOnlyNavDirections. The webview and offline-dialog actions are passed unchanged to the
 * shared NavigationActions builders, and the private constructor leaves the companion functions as
 * the only entry points.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorSetupLaunchFragmentDirections private constructor() {
    companion object {
        fun actionTwoFactorSetupLaunchFragmentToTwoFactorEmailInformationFragment():
            NavDirections = ActionOnlyNavDirections(R.id.action_twoFactorSetupLaunchFragment_to_twoFactorEmailInformationFragment)

        fun actionTwoFactorSetupLaunchFragmentToTwoFactorSetupConfirmFragment():
            NavDirections = ActionOnlyNavDirections(R.id.action_twoFactorSetupLaunchFragment_to_twoFactorSetupConfirmFragment)

        fun actionTwoFactorSetupLaunchFragmentToTwoFactorBenefitsFragment():
            NavDirections = ActionOnlyNavDirections(R.id.action_twoFactorSetupLaunchFragment_to_twoFactorBenefitsFragment)

        /**
         * Only url and title are required; the colours default to resource ids, the login and
         * redirect URLs default to null, and every value is forwarded in the same order.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url,title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
