/*
 * Builds the navigation requests that the phone step of secondary two-factor setup can issue. Each
 * companion factory returns a NavDirections whose actionId picks a graph route and whose arguments
 * Bundle carries the typed parameters under fixed string keys. Three routes are data classes here
 * that pack their own Bundles. The offline dialog and webview routes are forwarded to
 * NavigationActions, so their ids and keys come from there.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means callers only use the companion factories and never create an
 * instance.
 */
class TwoFactorSecondaryPhoneStartFragmentDirections private constructor() {
    companion object {
        fun actionTwoFactorSecondaryPhoneStartFragmentToTwoFactorHelpFragment(setupMethod: String): NavDirections =
            ActionTwoFactorSecondaryPhoneStartFragmentToTwoFactorHelpFragment(setupMethod)

        /**
         * Both parameters have defaults, so a call with no arguments yields a null
         * deepLinkDestination and animateHomeScreen false.
         */
        fun actionTwoFactorSecondaryPhoneStartFragmentToCableHomeFragmentFragment(
            deepLinkDestination: String? = null,
            animateHomeScreen: Boolean = false
        ): NavDirections = ActionTwoFactorSecondaryPhoneStartFragmentToCableHomeFragmentFragment(
            deepLinkDestination,
            animateHomeScreen
        )

        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):NavDirections{
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }

        /**
         * The three colour arguments default to colour resource ids, and both URL arguments
         * default to null; every value is passed on by name, unchanged.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            @ColorRes titleColour: Int = R.color.charcoal_grey,
            @ColorRes titleBackgroundColour: Int = R.color.white,
            @ColorRes backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(
                url = url,
                title = title,
                titleColour = titleColour,
                titleBackgroundColour = titleBackgroundColour,
                backButtonColour = backButtonColour,
                loginUrl = loginUrl,
                redirectUrl = redirectUrl
            )
        }

        /**
         * All three values are required, with no defaults, and each travels as a String under a
         * key with its own name.
         */
        fun actionTwoFactorSecondaryPhoneStartFragmentToTwoFactorContactUserFragment(
            setupMethod: String,
            pairingSessionId: String,
            phoneNumber:String
        ): NavDirections =
            ActionTwoFactorSecondaryPhoneStartFragmentToTwoFactorContactUserFragment(setupMethod, pairingSessionId, phoneNumber)
    }

    data class ActionTwoFactorSecondaryPhoneStartFragmentToTwoFactorHelpFragment(val setupMethod: String) :
        NavDirections {
        override val actionId = R.id.action_twoFactorSecondaryPhoneStartFragment_to_twoFactorHelpFragment

        /**
         * The getter builds a new Bundle on every read, so changing the returned Bundle does not
         * affect later reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("setupMethod", this.setupMethod)
                return result
            }
    }

    data class ActionTwoFactorSecondaryPhoneStartFragmentToTwoFactorContactUserFragment(
        val setupMethod: String,
        val pairingSessionId: String,
        val phoneNumber: String
    ) : NavDirections {
        override val actionId = R.id.action_twoFactorSecondaryPhoneStartFragment_to_twoFactorContactUserFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("setupMethod", this.setupMethod)
                result.putString("pairingSessionId", this.pairingSessionId)
                result.putString("phoneNumber", this.phoneNumber)
                return result
            }
    }

    data class ActionTwoFactorSecondaryPhoneStartFragmentToCableHomeFragmentFragment(
        val deepLinkDestination: String? = null,
        val animateHomeScreen: Boolean = false
    ) : NavDirections {
        override val actionId = R.id.action_twoFactorSecondaryPhoneStartFragment_to_cableHomeFragmentFragment

        /**
         * The key strings must match the names the destination reads, or the value will not be
         * found there.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Bundle.putString accepts null, so when no deep link is given the key is still
                // present with a null value rather than left out.
                result.putString("deepLinkDestination", this.deepLinkDestination)
                result.putBoolean("animateHomeScreen", this.animateHomeScreen)
                return result
            }
    }
}
