/*
 * Lists the navigation actions reachable from the charge detail screen, each forwarding to the
 * shared global actions in NavigationActions. The private constructor leaves the companion
 * functions as the only entry point.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class ChargeDetailFragmentDirections private constructor() {
  companion object {
    /**
     * Colours are resource ids, defaulting to a charcoal_grey title on white with a vm_red back
     * button. loginUrl and redirectUrl are null unless supplied.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title,
          titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)


    fun actionToOfflineDialog(title: String,
      dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title,
          dismissListener)
  }
}
