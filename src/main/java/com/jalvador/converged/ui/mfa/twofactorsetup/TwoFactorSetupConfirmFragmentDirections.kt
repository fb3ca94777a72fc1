/*
 * Builds the navigation requests that leave the two-factor setup confirmation screen, each pairing
 * a fixed action id from R.id with a Bundle of its arguments. Two nested data classes cover the
 * routes to the primary-success screen and the home screen. The companion functions construct them
 * or pass through to NavigationActions for the shared webview and offline-dialog routes.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means no instance is ever made; callers use only the companion functions
 * or the nested classes.
 */
class TwoFactorSetupConfirmFragmentDirections private constructor() {
    /**
     * primaryMethod has no default, so every caller must pass it, even as null.
     */
    data class ActionTwoFactorSetupConfirmFragmentToTwoFactorSetupPrimarySuccessFragment(
        public val isAppPrimary: Boolean = true,
        public val primaryMethod: String?
    ) : NavDirections {
        public override val actionId: Int = R.id.action_twoFactorSetupConfirmFragment_to_twoFactorSetupPrimarySuccessFragment

        /**
         * Each read builds a new Bundle, using the property names as keys.
         */
        public override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("isAppPrimary", this.isAppPrimary)
                // A null primaryMethod is still written under its key, as a null value.
                result.putString("primaryMethod", this.primaryMethod)
                return result
            }
    }

    data class ActionTwoFactorSetupConfirmFragmentToCableHomeFragment(
        public val deepLinkDestination: String? = null,
        public val animateHomeScreen: Boolean = false
    ) : NavDirections {
        public override val actionId: Int = R.id.action_twoFactorSetupConfirmFragment_to_cableHomeFragment

        public override val arguments: Bundle
            get() {
                val result = Bundle()
                // With the defaults, the Bundle holds a null deepLinkDestination and
                // animateHomeScreen = false.
                result.putString("deepLinkDestination", this.deepLinkDestination)
                result.putBoolean("animateHomeScreen", this.animateHomeScreen)
                return result
            }
    }

    companion object {
        /**
         * The colour parameters are resource ids, not colour values, and everything is handed on
         * to NavigationActions unchanged.
         */
        public fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null,
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
            titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

        public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
                NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

        public fun
                /**
                 * The result is typed as NavDirections, so callers don't see the concrete data
                 * class.
                 */
                actionTwoFactorSetupConfirmFragmentToTwoFactorSetupPrimarySuccessFragment(isAppPrimary:
                Boolean = true, primaryMethod: String?):
                NavDirections = ActionTwoFactorSetupConfirmFragmentToTwoFactorSetupPrimarySuccessFragment(isAppPrimary,
            primaryMethod)

        public fun actionTwoFactorSetupConfirmFragmentToCableHomeFragment(deepLinkDestination: String? = null,
                animateHomeScreen: Boolean = false): NavDirections =
                ActionTwoFactorSetupConfirmFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)
    }
}
