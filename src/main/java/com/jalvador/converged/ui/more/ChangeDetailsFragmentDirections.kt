/*
 * Holds the navigation actions used by ChangeDetailsFragment, with a private constructor and
 * companion functions that pass every argument straight to NavigationActions.
 */
package com.jalvador.converged.ui.more

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class ChangeDetailsFragmentDirections private constructor() {
    companion object {
        /**
         * These colour defaults (charcoal_grey, white, vm_red) apply only when a caller omits the
         * colours. ChangeDetailsFragment always passes all three, so its own defaults win.
         */
        fun actionGlobalToWebviewFragment(url: String, title: String,
                                          titleColour: Int = R.color.charcoal_grey,
                                          titleBackgroundColour: Int = R.color.white, backButtonColour: Int = R.color.vm_red,
                                          loginUrl: String? = null, redirectUrl: String? = null): NavDirections =
                NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

        /**
         * The dismiss listener is optional and is forwarded unchanged, including null.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
                NavigationActions.actionToOfflineDialog(title, dismissListener)
    }
}
