/*
 * Exposes the navigation actions used from the card confirmation screen by passing each call and
 * its arguments straight to NavigationActions. The private constructor leaves the companion
 * functions as the only way to use it.
 */
package com.jalvador.converged.ui.topup

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class ConfirmCardFragmentDirections private constructor() {
    companion object {
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null) =
                NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * The colour defaults are resource ids, not colour values. loginUrl and redirectUrl are
         * optional and are passed on as null when omitted.
         */
        fun actionGlobalToWebviewFragment(url: String, title: String, titleColour: Int = R.color.charcoal_grey,
                                          titleBackgroundColour: Int = R.color.white, backButtonColour: Int = R.color.vm_red,
                                          loginUrl: String? = null, redirectUrl: String? = null) =
                NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
                        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
    }
}
