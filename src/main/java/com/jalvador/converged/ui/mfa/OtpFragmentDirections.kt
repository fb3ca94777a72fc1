/*
 * Builds navigation actions for the OTP screen by passing every argument straight to
 * NavigationActions. Callers can leave out the optional parameters to get the defaults declared
 * here.
 */
package com.jalvador.converged.ui.mfa

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * Holds no state; it only wraps NavigationActions.
 */
class OtpFragmentDirections private constructor() {
    companion object {
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections {
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }

        /**
         * Only url and title are required. By default the title is charcoal grey on white, the
         * back button uses the vm_red colour, and the login and redirect URLs are null.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(
                url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl
            )
        }
    }
}
