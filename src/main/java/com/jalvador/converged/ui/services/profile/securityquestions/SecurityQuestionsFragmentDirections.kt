/*
 * Gives the security questions screen its navigation actions by passing each call straight on to
 * the shared NavigationActions builders. The private constructor leaves only the companion
 * functions usable.
 */
package com.jalvador.converged.ui.services.profile.securityquestions

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class SecurityQuestionsFragmentDirections private constructor() {
    companion object {
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
        /**
         * Unless the caller overrides them, the title is charcoal grey on white with a vm_red back
         * button, and the login and redirect URLs stay null.
         */
        fun actionGlobalToWebviewFragment(url: String, title: String, titleColour: Int = R.color.charcoal_grey,
                                          titleBackgroundColour: Int = R.color.white,
                                          backButtonColour: Int = R.color.vm_red, loginUrl: String? = null, redirectUrl: String? = null): NavDirections
                = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
    }
}
