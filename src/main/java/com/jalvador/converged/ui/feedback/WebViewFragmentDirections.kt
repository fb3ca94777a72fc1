/*
 * Builds the NavDirections for the web-view screen and the offline dialog by passing every
 * argument unchanged to NavigationActions.
 */
package com.jalvador.converged.ui.feedback

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * This holds only static factories; the NavDirections themselves come from
 * NavigationActions.
 */
class WebViewFragmentDirections private constructor() {
  companion object {
    /**
     * The colour defaults match WebViewFragmentArgs, so an omitted colour resolves to the same
     * resource whichever route builds the arguments.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour
        , backButtonColour, loginUrl, redirectUrl)

    /**
     * Without a dismissListener, null is forwarded to NavigationActions.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
