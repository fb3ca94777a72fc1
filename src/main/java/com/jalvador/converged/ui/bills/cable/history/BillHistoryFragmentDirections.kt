/*
 * Provides the navigation actions that lead away from the bill history screen. A companion object
 * builds each action, and the private constructor leaves that object as the only way in. The bill
 * display action is built here as a data class that packs the bill date and URL into a Bundle. The
 * offline dialog and webview actions are passed straight to NavigationActions with their arguments
 * unchanged.
 */
package com.jalvador.converged.ui.bills.cable.history

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class BillHistoryFragmentDirections private constructor() {
    companion object {
        /**
         * Both strings are stored as given, with no checks, and read back when the arguments
         * Bundle is built.
         */
        fun actionBillHistoryFragmentToBillDisplayFragment(billDate: String, url: String): NavDirections =
            ActionBillHistoryFragmentToBillDisplayFragment(billDate, url)

        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * The colour defaults are resource ids, not colour values, and they reach
         * NavigationActions unchanged.
         */
        @Suppress("LongParameterList", "SpacingBetweenDeclarationsWithComments", "MagicNumber" )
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
    }

    data class ActionBillHistoryFragmentToBillDisplayFragment(
        val billDate: String,
        val url: String
    ) : NavDirections {
        /**
         * This id must match the action declared in the navigation graph, or navigating with these
         * directions fails.
         */
        override val actionId: Int get() = R.id.action_billHistoryFragment_to_billDisplayFragment

        /**
         * A new Bundle is built on every read, and the keys "billDate" and "url" must match the
         * argument names the destination expects.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putString("billDate", billDate)
            putString("url", url)
        }
    }
}
