/*
 * Holds the navigation actions available from this screen, each returning a NavDirections built
 * from a navigation resource id. The home action carries a nullable deep-link destination and an
 * animation flag in its bundle; the pairing and enable-notifications actions carry no arguments.
 * The offline-dialog and webview actions only forward to NavigationActions.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means only the companion functions are used.
 */
class TwoFactorSetupBiometricsPromptFragmentDirections private constructor() {
    data class ActionTwoFactorSetupStep1ToCableHomeFragmentFragment(val deepLinkDestination: String? = null, val animateHomeScreen: Boolean = false) : NavDirections {
        override val actionId: Int get() = R.id.action_twoFactorSetupStep1_to_cableHomeFragmentFragment
        /**
         * A new Bundle is built on each read, and the deep-link key is written even when its value
         * is null.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("deepLinkDestination", this.deepLinkDestination)
                result.putBoolean("animateHomeScreen", this.animateHomeScreen)
            return result
        }
    }

    companion object {
        /**
         * Forwards unchanged to NavigationActions, keeping the null default for the listener.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null) = NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * The colour defaults are resource ids, and both URLs default to null before everything is
         * forwarded.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ) = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

        /**
         * Called with no arguments, this yields a null deep link and no home-screen animation.
         */
        fun actionTwoFactorSetupStep1ToCableHomeFragmentFragment(deepLinkDestination: String? = null, animateHomeScreen: Boolean = false): NavDirections = ActionTwoFactorSetupStep1ToCableHomeFragmentFragment(deepLinkDestination, animateHomeScreen)

        fun actionTwoFactorSetupStep1ToTwoFactorPrimaryPairingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_twoFactorSetupStep1_to_twoFactorPrimaryPairingFragment)

        fun actionTwoFactorSetupStep1ToTwoFactorSetupEnableNotificationsFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_twoFactorSetupStep1_to_twoFactorSetupEnableNotificationsFragment)
    }
}
