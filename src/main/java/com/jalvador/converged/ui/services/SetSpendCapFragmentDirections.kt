/*
 * Lists the navigation actions that the spend cap screen can take, each as a NavDirections value
 * built by a companion function. Only the success dialog action carries arguments, the cap amount
 * and start date, and it builds a fresh Bundle each time its arguments are read. The info screen
 * and great-news actions have no arguments. The offline dialog and web view actions are handed to
 * NavigationActions.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves the companion functions as the only way to get directions.
 */
class SetSpendCapFragmentDirections private constructor() {
    /**
     * With no arguments given, capAmount is -1 and capStartDate is null, and both are still
     * written into the bundle.
     */
    data class ActionSpendCapFragmentToSpendCapSuccessDialog(
        val capAmount: Int = -1,
        val capStartDate: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_spendCapFragment_to_spendCapSuccessDialog

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt("capAmount", this.capAmount)
            result.putString("capStartDate", this.capStartDate)
            return result
        }
    }

    companion object {
        /**
         * ActionOnlyNavDirections carries only the action id, with an empty argument bundle.
         */
        fun actionSpendCapFragmentToSpendControlInfoFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_spendCapFragment_to_spendControlInfoFragment)

        fun actionSpendCapFragmentToSpendCapSuccessDialog(capAmount: Int = -1, capStartDate: String?
                = null): NavDirections = ActionSpendCapFragmentToSpendCapSuccessDialog(capAmount, capStartDate)

        fun actionSpendCapFragmentToCapGreatNewsDialog(): NavDirections =
                ActionOnlyNavDirections(R.id.action_spendCapFragment_to_capGreatNewsDialog)

        /**
         * The optional dismiss listener is passed through to NavigationActions unchanged.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
                NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * The colors default to the charcoal_grey title, white title background and vm_red back
         * button, and loginUrl and redirectUrl default to null; all of them are passed in order to
         * NavigationActions.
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
            NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
    }
}
