/*
 * Builds the NavDirections this screen can follow. A data class describes the move to the passcode
 * screen, and companion functions create it or forward to shared global actions in
 * NavigationActions. The data class pairs a fixed action id with a Bundle holding three strings
 * and a Boolean. Because the constructor is private, callers reach these directions only through
 * the companion.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorContactUserFragmentDirections private constructor() {
    data class ActionTwoFactorContactUserFragmentToTwoFactorOtpFragment(
        val setupMethod: String,
        val phoneNumberOrEmail: String,
        val pairingSessionId: String,
        val isNewEmail: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_twoFactorContactUserFragment_to_twoFactorOtpFragment

        /**
         * Computed on every read, so each access returns a new Bundle whose keys are the property
         * names.
         */
        override val arguments: Bundle get() {
            val bundle = Bundle()
            bundle.putString("setupMethod", this.setupMethod)
            bundle.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
            bundle.putString("pairingSessionId", this.pairingSessionId)
            bundle.putBoolean("isNewEmail", this.isNewEmail)
            return bundle
        }
    }

    companion object {
        /**
         * The three colour defaults are resource ids passed through unchanged, and loginUrl and
         * redirectUrl may be left null.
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

        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * Returns the data class typed as NavDirections, with isNewEmail defaulting to false just
         * as the data class does.
         */
        fun actionTwoFactorContactUserFragmentToTwoFactorOtpFragment(
            setupMethod: String,
            phoneNumberOrEmail: String,
            pairingSessionId: String,
            isNewEmail: Boolean = false
        ): NavDirections = ActionTwoFactorContactUserFragmentToTwoFactorOtpFragment(
            setupMethod,
            phoneNumberOrEmail,
            pairingSessionId,
            isNewEmail
        )
    }
}
