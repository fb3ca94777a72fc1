/*
 * Gives the tooltip dialog the same two global navigation actions as other screens. Each companion
 * function passes its arguments unchanged to NavigationActions, including the default colour
 * resource ids and null login and redirect URLs. The private constructor leaves the companion as
 * the only way in.
 */
package com.jalvador.converged.ui.notifications.internalnotifications

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class InternalNotificationsTooltipDialogFragmentDirections private constructor() {
  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
      url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl
    )

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
