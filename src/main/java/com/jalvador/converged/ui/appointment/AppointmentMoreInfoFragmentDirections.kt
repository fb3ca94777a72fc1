/*
 * Builds the NavDirections available from the appointment more-info screen, and both of them
 * delegate to NavigationActions. One opens the offline dialog with a title and an optional dismiss
 * listener. The other opens the webview with a URL and title, using default title, background and
 * back-button colours and null login and redirect URLs unless the caller overrides them.
 */
package com.jalvador.converged.ui.appointment

import androidx.navigation.NavDirections
import navigation.NavigationActions
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

class AppointmentMoreInfoFragmentDirections private constructor() {
  companion object {
    fun actionToOfflineDialog(
      title: String,
      dismissListener: DismissListener? = null
    ): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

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
}
