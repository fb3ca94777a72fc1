/*
 * Builds navigation directions for the push notification settings screen. Each method passes its
 * values straight to the shared NavigationActions, so only the screen-specific values vary here.
 * The web view defaults are colour resource ids, and both URLs are null unless given.
 */
package com.jalvador.converged.ui.settings.pushnotifications

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class PushNotificationsFragmentDirections private constructor() {
  companion object {
    /**
     * The colour defaults are resource ids, and both URLs are optional. Building the directions is
     * left to NavigationActions.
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

    /**
     * The title is passed through unchanged, and the dismiss listener defaults to null.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
