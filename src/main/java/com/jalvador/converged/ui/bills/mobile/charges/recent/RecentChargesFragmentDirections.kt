/*
 * Builds the navigation actions available from the recent charges screen. The offline dialog and
 * webview actions hand their arguments unchanged to NavigationActions. The detail action is a
 * local data class whose arguments getter packs each field into a Bundle, under a key that matches
 * the property name. The companion method repeats the data class's default values, so a default
 * changed in one place must also be changed in the other.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class RecentChargesFragmentDirections private constructor() {
    companion object {
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections {
            return NavigationActions.actionToOfflineDialog(title, dismissListener)
        }

        fun actionGlobalToWebviewFragment(url: String, title: String, titleColour: Int = R.color.charcoal_grey, titleBackgroundColour: Int = R.color.white, backButtonColour: Int = R.color.vm_red, loginUrl: String? = null, redirectUrl: String? = null): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
        }

        fun actionRecentChargesFragmentToRecentChargesDetailFragment(
            startTime: String,
            serviceTypeName: String = "",
            actualChargeAmt: String = "0",
            otherNumber: String = "",
            actualVolume: Int = 0,
            freeVolume: Int = 0,
            ratingVolume: Int = 0,
            measureUnit: String = "",
            consolidatedCharge: Boolean
        ): NavDirections {
            // Arguments are passed by position, so their order must match the data class
            // constructor. startTime and consolidatedCharge have no default, so callers must
            // always supply them.
            return ActionRecentChargesFragmentToRecentChargesDetailFragment(
                startTime,
                serviceTypeName,
                actualChargeAmt,
                otherNumber,
                actualVolume,
                freeVolume,
                ratingVolume,
                measureUnit,
                consolidatedCharge
            )
        }
    }

    data class ActionRecentChargesFragmentToRecentChargesDetailFragment(
        val startTime: String,
        val serviceTypeName: String = "",
        val actualChargeAmt: String = "0",
        val otherNumber: String = "",
        val actualVolume: Int = 0,
        val freeVolume: Int = 0,
        val ratingVolume: Int = 0,
        val measureUnit: String = "",
        val consolidatedCharge: Boolean
    ) : NavDirections {
        /**
         * This is the navigation graph action that the controller follows when it navigates with
         * these directions.
         */
        override val actionId = R.id.action_recentChargesFragment_to_recentChargesDetailFragment

        @Suppress("deprecation")
        override val arguments: Bundle
            get() {
                // A new Bundle is built each time arguments is read, so changes made to one
                // returned Bundle never reach later reads.
                return Bundle().apply {
                    putString("startTime", startTime)
                    putString("serviceTypeName", serviceTypeName)
                    putString("actualChargeAmt", actualChargeAmt)
                    putString("otherNumber", otherNumber)
                    putInt("actualVolume", actualVolume)
                    putInt("freeVolume", freeVolume)
                    putInt("ratingVolume", ratingVolume)
                    putString("measureUnit", measureUnit)
                    putBoolean("consolidatedCharge", consolidatedCharge)
                }
            }
    }
}
