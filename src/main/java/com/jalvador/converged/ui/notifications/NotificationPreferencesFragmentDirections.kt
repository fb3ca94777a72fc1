/*
 * Exposes navigation actions for the preferences screen through a companion object. Each one
 * forwards to NavigationActions, and the private constructor keeps the class from being
 * instantiated.
 */
package com.jalvador.converged.ui.notifications

import androidx.navigation.NavDirections

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

import navigation.NavigationActions

class NotificationPreferencesFragmentDirections private constructor() {
    companion object {
        /**
         * dismissListener defaults to null and is passed through unchanged.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * If the caller omits the colours, it gets charcoal grey title text on white with a red
         * back button. loginUrl and redirectUrl stay null unless supplied.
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
            NavigationActions.actionGlobalToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )
    }
}
