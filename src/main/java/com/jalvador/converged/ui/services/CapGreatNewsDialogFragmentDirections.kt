/*
 * Collects the navigation actions available from the spend-cap notice. Both are forwarded
 * unchanged to NavigationActions. The web view needs only a url and a title, and the offline
 * dialog's listener defaults to null.
 */
package com.jalvador.converged.ui.services

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class CapGreatNewsDialogFragmentDirections private constructor() {
  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url,
        title, titleColour, titleBackgroundColour, backButtonColour, loginUrl,
        redirectUrl)

    /**
     * A null listener is passed through as it is.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
