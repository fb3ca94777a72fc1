/*
 * Describes where navigation can go from the mobile login picker screen. A nested data class pairs
 * the action id for the move to the mobile home screen with a Bundle of its two arguments. The
 * companion offers three factories. The offline-dialog and webview factories forward unchanged to
 * NavigationActions. The home-screen factory builds the nested data class. The private constructor
 * means only the companion factories are used.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle

import androidx.navigation.NavDirections

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class MobileLoginPickerFragmentDirections private constructor() {

                                                                                                                                                    data class ActionMobileLoginPickerFragmentToMobileHomeFragment(
                    val deepLinkDestination: String? = null,
                    val animateHomeScreen: Boolean = false
    ) : NavDirections {
    override val actionId: Int get() = R.id.action_mobileLoginPickerFragment_to_mobileHomeFragment

    /**
     * A fresh Bundle is built on every access. Both keys are always written, so a null
     * deepLinkDestination is stored as a null string, and animateHomeScreen defaults to false.
     */
    override val arguments: Bundle get() = Bundle().apply {
                    putString("deepLinkDestination", deepLinkDestination)
        putBoolean("animateHomeScreen", animateHomeScreen)
    }
    }

    companion object {
                                                                    fun actionToOfflineDialog(
                    title: String,
                                            dismissListener: DismissListener? = null
        ): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

            /**
             * The colour parameters default to colour resource ids and are passed through
             * unchanged, as are the optional login and redirect URLs.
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

            /**
             * Passes both values straight into the data class above, which supplies the actionId
             * and the arguments Bundle.
             */
            fun actionMobileLoginPickerFragmentToMobileHomeFragment(
                    deepLinkDestination: String? = null,
                    animateHomeScreen: Boolean = false
    ): NavDirections = ActionMobileLoginPickerFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)
    }
}
