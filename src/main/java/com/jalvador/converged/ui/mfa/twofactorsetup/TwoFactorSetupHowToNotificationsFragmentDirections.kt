/*
 * Supplies the navigation directions used by the how-to-notifications step of two-factor setup.
 * Both routes delegate to NavigationActions, so the offline dialog and the web view are built in
 * one shared place rather than here.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import navigation.NavigationActions
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

class TwoFactorSetupHowToNotificationsFragmentDirections private constructor() {
  companion object {
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections
        = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Only url and title are required. The colours default to the charcoal_grey, white and vm_red
     * colour resources, and loginUrl and redirectUrl stay null unless given.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }
}
