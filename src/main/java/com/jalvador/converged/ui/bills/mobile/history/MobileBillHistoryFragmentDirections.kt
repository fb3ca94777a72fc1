/*
 * Builds the navigation actions available from the mobile bill history screen. The offline dialog
 * and webview actions hand off to shared NavigationActions helpers. The account picker action is a
 * local data class that sets its destination id and argument Bundle itself.
 */
package com.jalvador.converged.ui.bills.mobile.history

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * Not instantiable; callers use only the companion functions.
 */
class MobileBillHistoryFragmentDirections private constructor() {
    data class ActionMobileBillHistoryFragmentToFinancialAccountsPickerFragment(
        val accountNumbers: Array<String>? = null,
        val selectedAccountNumber: String = ""
    ) : NavDirections {
        override val actionId: Int get() =
            R.id.action_mobileBillHistoryFragment_to_financialAccountsPickerFragment

        /**
         * Built fresh on each read; a null accountNumbers is stored as a null array under its key,
         * and selectedAccountNumber defaults to an empty string.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putStringArray("accountNumbers", accountNumbers)
            putString("selectedAccountNumber", selectedAccountNumber)
        }
    }

    companion object {
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * Colour defaults are resource ids; loginUrl and redirectUrl pass through as null when not
         * given.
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
         * Returns the local data class typed as NavDirections.
         */
        fun actionMobileBillHistoryFragmentToFinancialAccountsPickerFragment(
            accountNumbers: Array<String>? = null,
            selectedAccountNumber: String = ""
        ): NavDirections =
            ActionMobileBillHistoryFragmentToFinancialAccountsPickerFragment(
                accountNumbers,
                selectedAccountNumber
            )
    }
}
