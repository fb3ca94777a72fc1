/*
 * Builds navigation directions from the cable package details screen to either the web view or the
 * offline dialog, both through NavigationActions.
 */
package com.jalvador.converged.ui.cablehome

import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * Factory holder only: the constructor is private, and each function passes its arguments straight
 * to NavigationActions.
 */
class CablePackageDetailsFragmentDirections private constructor() {
  companion object {
    /**
     * Only url and title are required. The three colour arguments default to the charcoal_grey,
     * white and vm_red resources, and loginUrl and redirectUrl stay null unless the caller
     * supplies them.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      @ColorRes titleColour: Int = R.color.charcoal_grey,
      @ColorRes titleBackgroundColour: Int = R.color.white,
      @ColorRes backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
        url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl
    )

    /**
     * If dismissListener is omitted, the offline dialog is built with a null listener.
     */
    fun actionToOfflineDialog(title: String, dismissListener:
        DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
