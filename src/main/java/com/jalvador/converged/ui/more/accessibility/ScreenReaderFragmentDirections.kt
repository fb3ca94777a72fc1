/*
 * Gives the screen reader screen its NavDirections by delegating unchanged to the
 * NavigationActions factories.
 */
package com.jalvador.converged.ui.more.accessibility

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * Private construction means only the companion functions can be used.
 */
class ScreenReaderFragmentDirections private constructor() {
  companion object {
    /**
     * Callers must pass url and title. The colours default to fixed resources and the login and
     * redirect URLs default to null.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour,
        backButtonColour, loginUrl, redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
