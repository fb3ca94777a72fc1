/*
 * Gives this screen its navigation targets as NavDirections by forwarding every argument unchanged
 * to NavigationActions. The private constructor leaves the companion functions as the only way in.
 */
package com.jalvador.converged.ui.notifications

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class NotificationsFragmentDirections private constructor() {
    companion object {
        /**
         * Without a dismiss listener, null is forwarded.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
                NavDirections =
                NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * The three colour parameters default to colour resource ids. loginUrl and redirectUrl
         * default to null, and all seven values are passed on in declaration order.
         */
        fun actionGlobalToWebviewFragment(url: String, title: String,
                                          titleColour: Int = R.color.charcoal_grey,
                                          titleBackgroundColour: Int = R.color.white,
                                          backButtonColour: Int = R.color.vm_red,
                                          loginUrl: String? = null, redirectUrl: String? = null):
                NavDirections =
                NavigationActions.actionGlobalToWebviewFragment(url, title,titleColour,titleBackgroundColour,backButtonColour,loginUrl,redirectUrl)
    }

}
