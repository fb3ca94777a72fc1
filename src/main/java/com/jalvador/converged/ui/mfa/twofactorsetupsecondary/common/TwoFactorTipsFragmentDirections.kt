/*
 * Builds the NavDirections for each exit from the two-factor tips screen. Two data classes pair a
 * navigation action id with a Bundle of arguments built on every read. The companion's factory
 * functions return those classes as NavDirections, plus an action with no arguments. It also
 * forwards two global actions to NavigationActions with their defaults unchanged.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means the class is never instantiated and only its nested types and
 * companion functions are used.
 */
class TwoFactorTipsFragmentDirections private constructor() {
    /**
     * This action writes the number under the key "phoneNumber", unlike the "phoneNumberOrEmail"
     * key used by the tips screen's own arguments.
     */
    data class ActionTwoFactorTipsFragmentToTwoFactorContactUserFragment(
        val setupMethod: String,
        val pairingSessionId: String,
        val phoneNumber: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_twoFactorTipsFragment_to_twoFactorContactUserFragment

        /**
         * Each read of arguments builds a new Bundle from the current property values.
         */
        override val arguments: Bundle
            get() {
                val __result = Bundle()
                __result.putString("setupMethod", this.setupMethod)
                __result.putString("pairingSessionId", this.pairingSessionId)
                __result.putString("phoneNumber", this.phoneNumber)
                return __result
            }
    }

    /**
     * Parameter order differs from TwoFactorTipsFragmentArgs: phoneNumberOrEmail comes before
     * pairingSessionId, so positional calls must follow this order.
     */
    data class ActionTwoFactorTipsFragmentToTwoFactorOtpFragment(
        val setupMethod: String,
        val phoneNumberOrEmail: String,
        val pairingSessionId: String,
        val isNewEmail: Boolean = false
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_twoFactorTipsFragment_to_twoFactorOtpFragment

        override val arguments: Bundle
            get() {
                val __result = Bundle()
                __result.putString("setupMethod", this.setupMethod)
                __result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
                __result.putString("pairingSessionId", this.pairingSessionId)
                // isNewEmail is always written, so the destination gets false when the caller
                // leaves the default.
                __result.putBoolean("isNewEmail", this.isNewEmail)
                return __result
            }
    }

    companion object {
        // =================================== NAVIGATION ACTIONS ===================================

        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
            url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl
        )

        /**
         * Forwards to NavigationActions; dismissListener is null unless supplied.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)

        fun actionTwoFactorTipsFragmentToTwoFactorContactUserFragment(
            setupMethod: String,
            pairingSessionId: String,
            phoneNumber: String
        ): NavDirections =
            ActionTwoFactorTipsFragmentToTwoFactorContactUserFragment(
                setupMethod, pairingSessionId, phoneNumber
            )

        fun actionTwoFactorTipsFragmentToTwoFactorOtpFragment(
            setupMethod: String,
            phoneNumberOrEmail: String,
            pairingSessionId: String,
            isNewEmail: Boolean = false
        ): NavDirections =
            ActionTwoFactorTipsFragmentToTwoFactorOtpFragment(
                setupMethod, phoneNumberOrEmail, pairingSessionId, isNewEmail
            )

        /**
         * ActionOnlyNavDirections carries only the action id, so this destination gets no
         * arguments.
         */
        fun actionTwoFactorTipsFragmentToTwoFactorSecondaryStartFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_twoFactorTipsFragment_to_twoFactorSecondaryStartFragment)
    }
}
