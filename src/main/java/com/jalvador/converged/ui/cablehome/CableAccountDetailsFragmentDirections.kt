/*
 * Gives the details screen typed navigation actions. Each action passes its parameters unchanged
 * to the matching NavigationActions function and returns the NavDirections it produces. The
 * private constructor leaves only the companion functions usable.
 */
package com.jalvador.converged.ui.cablehome

import androidx.navigation.NavDirections

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

import navigation.NavigationActions

class CableAccountDetailsFragmentDirections private constructor()
    {
        companion object {
            fun actionGlobalToWebviewFragment(
              url: String,
              title: String,
              titleColour: Int = R.color.charcoal_grey,
              titleBackgroundColour: Int = R.color.white,
              backButtonColour: Int = R.color.vm_red,
              loginUrl: String? = null,
              redirectUrl: String? = null
            ) : NavDirections = NavigationActions.actionGlobalToWebviewFragment(
                url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl,
                redirectUrl)

            fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
            NavDirections = NavigationActions.actionToOfflineDialog(title,
                dismissListener)
            }
    }
