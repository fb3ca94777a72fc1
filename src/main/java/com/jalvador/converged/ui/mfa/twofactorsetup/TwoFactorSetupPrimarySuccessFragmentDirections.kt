/*
 * Builds the navigation directions available from the primary-success screen. These are a fixed
 * action to the email setup step plus the shared offline-dialog and web view routes, which
 * delegate to NavigationActions. The class cannot be instantiated; callers use the companion
 * functions directly.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import navigation.NavigationActions
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

class TwoFactorSetupPrimarySuccessFragmentDirections private constructor() {
  companion object {
    /**
     * This action carries no arguments, so the email step receives an empty argument bundle.
     */
    public fun actionTwoFactorSetupPrimarySuccessFragmentToTwoFactorSetupEmailFragment():
        NavDirections = ActionOnlyNavDirections(R.id.action_twoFactorSetupPrimarySuccessFragment_to_twoFactorSetupEmailFragment)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections
        = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * It has the same defaults as the how-to-notifications directions: only url and title must be
     * passed.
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
