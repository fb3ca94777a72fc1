/*
 * Gives the legal screen its navigation directions by passing every call on to NavigationActions.
 */
package com.jalvador.converged.ui.more.legalstuff

import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * There are no local actions here, only the global webview and offline-dialog actions forwarded to
 * NavigationActions.
 */
class LegalStuffFragmentDirections private constructor() {
  /**
   * The private constructor makes these companion functions the only entry points.
   */
  public companion object {
    /**
     * The colour defaults repeat the ones in the feedback issues directions. If they are changed
     * in one place and not the other, the two screens will open the webview differently.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      @ColorRes
      titleColour: Int = R.color.charcoal_grey,
      @ColorRes
      titleBackgroundColour: Int = R.color.white,
      @ColorRes
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
      url = url,
      title = title,
      titleColour = titleColour,
      titleBackgroundColour = titleBackgroundColour,
      backButtonColour = backButtonColour,
      loginUrl = loginUrl,
      redirectUrl = redirectUrl
    )

    /**
     * The title and the optional listener, null by default, go through by name.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title = title,
        dismissListener = dismissListener)
  }
}
