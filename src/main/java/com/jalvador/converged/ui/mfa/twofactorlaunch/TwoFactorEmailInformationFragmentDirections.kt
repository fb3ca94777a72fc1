/*
 * Holds the navigation actions for the two-factor email information screen. The web view and
 * offline dialog actions are passed on to NavigationActions. Actions with no arguments use
 * ActionOnlyNavDirections. The two actions that carry arguments are data classes that build a new
 * Bundle each time arguments is read, so the destination receives whatever values the instance
 * holds.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorEmailInformationFragmentDirections private constructor() {
  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url,title,titleColour,titleBackgroundColour,backButtonColour,loginUrl,redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title,dismissListener)

    /**
     * Uses the action ID that leads from the notifications screen to primary pairing.
     */
    fun actionTwoFactorSetupEnableNotificationsFragmentToTwoFactorPrimaryPairingFragment():
        NavDirections = ActionOnlyNavDirections(R.id.action_twoFactorSetupEnableNotificationsFragment_to_twoFactorPrimaryPairingFragment)

    /**
     * Both parameters are optional, so calling with no arguments sends a null deepLinkDestination
     * and animateHomeScreen false.
     */
    fun actionTwoFactorEmailInformationFragmentToCableHomeFragmentFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false,
    ): NavDirections =
        ActionTwoFactorEmailInformationFragmentToCableHomeFragmentFragment(deepLinkDestination, animateHomeScreen)

    fun
        actionTwoFactorEmailInformationFragmentToTwoFactorSetupEnableNotificationsFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorEmailInformationFragment_to_twoFactorSetupEnableNotificationsFragment)

    /**
     * allowNotifications defaults to true when no value is given.
     */
    fun actionTwoFactorEmailInformationFragmentToTwoFactorSetupStep1(allowNotifications: Boolean =
        true): NavDirections = ActionTwoFactorEmailInformationFragmentToTwoFactorSetupStep1(allowNotifications)
  }

  /**
   * Being a data class, two instances with equal field values compare equal.
   */
  data class ActionTwoFactorEmailInformationFragmentToCableHomeFragmentFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_twoFactorEmailInformationFragment_to_cableHomeFragmentFragment

    /**
     * The Bundle keys must match the argument names that the destination reads, and a null
     * deepLinkDestination is stored as a null string.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class ActionTwoFactorEmailInformationFragmentToTwoFactorSetupStep1(
    val allowNotifications: Boolean = true,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_twoFactorEmailInformationFragment_to_twoFactorSetupStep1

    /**
     * The flag is always written, so the destination sees true unless false was passed in.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("allowNotifications", this.allowNotifications)
        return result
      }
  }
}
