/*
 * Lists the navigation actions that can start from the contact number screen. Each one hands its
 * arguments unchanged to NavigationActions. The web view action's colours default to charcoal grey
 * for the title, white for its background and red for the back button, with no login or redirect
 * URL. The offline dialog takes an optional dismiss listener.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class BillingContactNumberFragmentDirections private constructor() {
  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
