/*
 * Supplies NavDirections for the magnification screen by forwarding each argument to the shared
 * NavigationActions factories.
 */
package com.jalvador.converged.ui.more.accessibility

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves only the companion functions usable, so no instance is ever
 * created.
 */
class MagnificationFragmentDirections private constructor() {
  companion object {
    /**
     * If the caller does not override them, the three colours fall back to fixed colour resources
     * and both URLs stay null.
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
