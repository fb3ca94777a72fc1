/*
 * Gives the bill display screen its navigation actions. Each companion function passes its
 * arguments unchanged to NavigationActions and returns the NavDirections it builds.
 */
package com.jalvador.converged.ui.bills.cable.display

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class BillDisplayFragmentDirections private constructor() {
    companion object {
        /**
         * The colour parameters are resource ids that default to charcoal grey, white and red.
         * loginUrl and redirectUrl default to null.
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
            return NavigationActions.actionGlobalToWebviewFragment(url,title,titleColour,titleBackgroundColour,backButtonColour,loginUrl,redirectUrl)
        }

        /**
         * dismissListener is optional and is passed on as given.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections {
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }
    }
}
