/*
 * Builds the NavDirections used to leave the app password error screen. The home action is a data
 * class so it can carry two optional arguments, which are written into a Bundle whenever arguments
 * is read. The webview and offline-dialog actions forward to NavigationActions, and the companion
 * functions repeat the data class defaults.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorCreateAppPasswordErrorFragmentDirections private constructor() {
    data class ActionTwoFactorCreateAppPasswordErrorFragmentToCableHomeFragment(
        val deepLinkDestination: String? = null,
        val animateHomeScreen: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() =
            R.id.action_twoFactorCreateAppPasswordErrorFragment_to_cableHomeFragment

        override val arguments: Bundle get() {
            // A new Bundle is built on every read, and both keys are always present;
            // deepLinkDestination may be stored as null.
            val result = Bundle()
                result.putString("deepLinkDestination", this.deepLinkDestination)
                result.putBoolean("animateHomeScreen", this.animateHomeScreen)
            return result
        }
    }

    companion object {
        /**
         * Calling this with no arguments gives a null deepLinkDestination and animateHomeScreen
         * false, typed as plain NavDirections.
         */
        fun actionTwoFactorCreateAppPasswordErrorFragmentToCableHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
                ActionTwoFactorCreateAppPasswordErrorFragmentToCableHomeFragment(deepLinkDestination,
                animateHomeScreen)

        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)

    }
}
