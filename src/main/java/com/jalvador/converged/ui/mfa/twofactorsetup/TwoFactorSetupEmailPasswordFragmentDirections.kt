/*
 * Builds the NavDirections used to leave the email/password step of two-factor setup, for callers
 * to pass to NavController.navigate. One destination takes arguments, so it gets its own data
 * class. Its companion function wraps that class. Another companion function returns a bare
 * ActionOnlyNavDirections holding only an action id. The offline dialog and webview actions are
 * handed on to the shared NavigationActions object.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorSetupEmailPasswordFragmentDirections private constructor() {

    /**
     * Being a data class, two instances with the same deep link and animation flag are equal.
     */
    data class ActionTwoFactorSetupEmailPasswordFragmentToCableHomeFragmentFragment(
            val deepLinkDestination: String? = null,
            val animateHomeScreen: Boolean = false
    ) : NavDirections {

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read, so changes to it never reach this object.
                val __outBundle = Bundle()
                // A null deepLinkDestination is still written under its key, so the destination
                // sees the key present with a null value.
                __outBundle.putString("deepLinkDestination", this.deepLinkDestination)
                __outBundle.putBoolean("animateHomeScreen", this.animateHomeScreen)
                return __outBundle
            }
        override val actionId: Int
            get() = R.id.action_twoFactorSetupEmailPasswordFragment_to_cableHomeFragmentFragment
    }

    companion object {

        fun actionToOfflineDialog(
                title: String,
                dismissListener: DismissListener? = null
        ): NavDirections =
                NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * The three colour defaults are resource ids, not colour values, and are passed on
         * unchanged.
         */
        fun actionGlobalToWebviewFragment(
                url: String,
                title: String,
                titleColour: Int = R.color.charcoal_grey,
                titleBackgroundColour: Int = R.color.white,
                backButtonColour: Int = R.color.vm_red,
                loginUrl: String? = null,
                redirectUrl: String? = null
        ): NavDirections =
                NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)


        fun actionTwoFactorSetupEmailPasswordFragmentToTwoFactorSecondaryStartFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_twoFactorSetupEmailPasswordFragment_to_twoFactorSecondaryStartFragment)

        /**
         * With no arguments this yields a bundle of deepLinkDestination null and animateHomeScreen
         * false.
         */
        fun actionTwoFactorSetupEmailPasswordFragmentToCableHomeFragmentFragment(
                deepLinkDestination: String? = null,
                animateHomeScreen: Boolean = false
        ): NavDirections =
                ActionTwoFactorSetupEmailPasswordFragmentToCableHomeFragmentFragment(deepLinkDestination, animateHomeScreen)
    }
}
