/*
 * Supplies the navigation actions available from the upcoming-charges screen, each delegating
 * directly to NavigationActions; the private constructor leaves the companion as the only entry
 * point.
 */
package com.jalvador.converged.ui.bills.mobile.charges.upcoming

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class MobileUpcomingChargesFragmentDirections private constructor() {
  companion object {
    /**
     * Colours default to a charcoal title on white with a red back button; the login and redirect
     * URLs are optional.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
