/*
 * Builds the navigation directions that lead out of the two-factor email program screen, pairing
 * each action id with a Bundle whose keys are the names the destination reads. Nested data classes
 * carry the arguments for the two actions that take them. The companion factories either wrap
 * those classes, return argument-free directions, or forward the global actions to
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
 * The private constructor leaves the companion factories as the only way to obtain directions; the
 * outer class itself is never instantiated.
 */
class TwoFactorSetupEmailProgramFragmentDirections private constructor() {
  data class ActionTwoFactorSetupEmailProgramFragmentToTwoFactorSetupEmailPasswordFragment(
    public val appPassword: String
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_twoFactorSetupEmailProgramFragment_to_twoFactorSetupEmailPasswordFragment

    /**
     * A new Bundle is built on every read, so changing it does not alter this object; the
     * "appPassword" key must match the destination's argument name.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("appPassword", this.appPassword)
      return result
    }
  }

  data class ActionTwoFactorSetupEmailProgramFragmentToCableHomeFragmentFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_twoFactorSetupEmailProgramFragment_to_cableHomeFragmentFragment

    /**
     * With the defaults, the Bundle holds a null deepLinkDestination string and animateHomeScreen
     * false, so both keys are always present.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("deepLinkDestination", this.deepLinkDestination)
      result.putBoolean("animateHomeScreen", this.animateHomeScreen)
      return result
    }
  }

  companion object {
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    public fun actionTwoFactorSetupEmailProgramFragmentToCableHomeFragmentFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false
    ): NavDirections =
        ActionTwoFactorSetupEmailProgramFragmentToCableHomeFragmentFragment(deepLinkDestination,
        animateHomeScreen)

    /**
     * This destination takes no arguments, so ActionOnlyNavDirections supplies just the action id
     * with an empty Bundle.
     */
    public fun actionTwoFactorSetupEmailProgramFragmentToTwoFactorSecondaryStartFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSetupEmailProgramFragment_to_twoFactorSecondaryStartFragment)

    public fun actionTwoFactorSetupEmailProgramFragmentToTwoFactorSetupEmailPasswordFragment(appPassword: String):
        NavDirections =
        ActionTwoFactorSetupEmailProgramFragmentToTwoFactorSetupEmailPasswordFragment(appPassword)
  }
}
