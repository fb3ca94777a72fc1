/*
 * Gives this screen's navigation directions by forwarding to NavigationActions. Defaults fill in
 * the colours and the optional URLs.
 */
package com.jalvador.converged.ui.ecare

import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class EcareHelpFragmentDirections private constructor() {
    companion object {
        /**
         * By default the title is charcoal grey on white with a red back button, and loginUrl and
         * redirectUrl stay null.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            @ColorRes titleColour: Int = R.color.charcoal_grey,
            @ColorRes titleBackgroundColour: Int = R.color.white,
            @ColorRes backButtonColour: Int = R.color.vm_red,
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

        /**
         * dismissListener is optional and passes through as null when left out.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
