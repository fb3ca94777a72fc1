/*
 * Holds typed navigation directions from the enable-notifications screen for use with
 * NavController.navigate. Each factory returns a NavDirections that pairs an action id with an
 * argument Bundle. The home action carries two arguments, and the pairing and how-to actions carry
 * none. The offline-dialog and webview factories pass their arguments straight to
 * NavigationActions.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves the companion as the only entry point, so the class is never
 * instantiated.
 */
class TwoFactorSetupEnableNotificationsFragmentDirections private constructor() {
  /**
   * As a data class, two instances with equal arguments compare equal.
   */
  data class ActionTwoFactorSetupEnableNotificationsFragmentToCableHomeFragmentFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_twoFactorSetupEnableNotificationsFragment_to_cableHomeFragmentFragment

    /**
     * A new Bundle is built on each read, with both keys always present; with the defaults it
     * holds deepLinkDestination null and animateHomeScreen false.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("deepLinkDestination", this.deepLinkDestination)
      result.putBoolean("animateHomeScreen", this.animateHomeScreen)
      return result
    }
  }

  companion object {
    public fun actionToOfflineDialog(title: String,
        dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The colour defaults are colour resource ids, and all seven values pass to NavigationActions
     * unchanged and in the same order.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
        url,
        title,
        titleColour,
        titleBackgroundColour,
        backButtonColour,
        loginUrl,
        redirectUrl)

    public
        fun actionTwoFactorSetupEnableNotificationsFragmentToCableHomeFragmentFragment(deepLinkDestination:
        String? = null, animateHomeScreen: Boolean = false): NavDirections =
        ActionTwoFactorSetupEnableNotificationsFragmentToCableHomeFragmentFragment(
            deepLinkDestination, animateHomeScreen)

    /**
     * ActionOnlyNavDirections carries only the action id, so the pairing and how-to destinations
     * receive an empty argument Bundle.
     */
    public
        fun actionTwoFactorSetupEnableNotificationsFragmentToTwoFactorPrimaryPairingFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSetupEnableNotificationsFragment_to_twoFactorPrimaryPairingFragment)

    public
        fun actionTwoFactorSetupEnableNotificationsFragmentToTwoFactorSetupHowToNotificationsFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSetupEnableNotificationsFragment_to_twoFactorSetupHowToNotificationsFragment)
  }
}
