/*
 * Exposes from the font size screen the same offline dialog and web view factories that
 * AccessibilityFragmentDirections offers. Each one forwards every argument to NavigationActions by
 * name.
 */
package com.jalvador.converged.ui.more.accessibility

import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * This screen has only global actions. Both delegate to NavigationActions, so every
 * screen builds them the same way.
 */
class FontSizeFragmentDirections private constructor() {
  public companion object {
    /**
     * The title and an optional listener are passed straight through, and the listener defaults to
     * null.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title = title,
        dismissListener = dismissListener)

    /**
     * Every parameter is passed explicitly, so the defaults here decide the colours, and any
     * defaults in NavigationActions never apply. These defaults match the ones in
     * AccessibilityFragmentDirections.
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
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url = url, title
        = title, titleColour = titleColour, titleBackgroundColour = titleBackgroundColour,
        backButtonColour = backButtonColour, loginUrl = loginUrl, redirectUrl = redirectUrl)
  }
}
