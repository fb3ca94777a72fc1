/*
 * Exposes the navigation actions reachable from the no-credit dialog by forwarding every argument
 * unchanged to NavigationActions. The private constructor means only the companion functions can
 * be used.
 */
package com.jalvador.converged.ui.addonconfirm

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class AddonNoCreditDialogFragmentDirections private constructor() {
    companion object {
        /**
         * The colour parameters are R.color resource ids, not ARGB values. Any that the caller
         * omits take the defaults declared here before being forwarded, and loginUrl and
         * redirectUrl stay null unless given.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int =  R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
        }
        /**
         * dismissListener defaults to null and is passed through as given.
         */
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections {
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }
    }
}
