/*
 * Builds the navigation actions that leave the two-factor secondary setup success screen. A data
 * class carries the home-screen arguments and packs them into a Bundle under fixed keys. The
 * companion factories either return that class or hand the offline-dialog and webview actions on
 * to NavigationActions.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorSetupSecondarySuccessFragmentDirections private constructor() {
  data class ActionTwoFactorSetupSecondarySuccessFragmentToCableHomeFragmentFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_twoFactorSetupSecondarySuccessFragment_to_cableHomeFragmentFragment

    /**
     * A fresh Bundle is built on each read. A null deepLinkDestination is still written under its
     * key.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("deepLinkDestination", this.deepLinkDestination)
      result.putBoolean("animateHomeScreen", this.animateHomeScreen)
      return result
    }
  }

  companion object {
    /**
     * The defaults match the data class, so a call with no arguments navigates home with no deep
     * link and no animation.
     */
    fun actionTwoFactorSetupSecondarySuccessFragmentToCableHomeFragmentFragment(deepLinkDestination: String?
        = null, animateHomeScreen: Boolean = false):
        NavDirections = ActionTwoFactorSetupSecondarySuccessFragmentToCableHomeFragmentFragment(deepLinkDestination,
        animateHomeScreen)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The colour defaults are resource ids, not colour values, and they go to NavigationActions
     * unchanged along with the URLs.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
        url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl,
        redirectUrl)
  }
}
