/*
 * Builds the navigation requests that leave the two-factor email setup screen, each as a
 * NavDirections value for a NavController to run. Actions that carry arguments are nested data
 * classes that write their fields into a fresh Bundle under fixed string keys, and the destination
 * reads the values back under those same keys. Argument-free actions wrap only an action id in
 * ActionOnlyNavDirections. The two global actions pass their parameters straight through to
 * NavigationActions.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means this class is never instantiated, so callers use only the
 * companion functions.
 */
class TwoFactorSetupEmailFragmentDirections private constructor() {
  /**
   * As a data class, two instances with the same appPassword are equal and hash alike.
   */
  data class ActionTwoFactorSetupEmailFragmentToTwoFactorSetupEmailProgramFragment(
    public val appPassword: String,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_twoFactorSetupEmailFragment_to_twoFactorSetupEmailProgramFragment

    /**
     * Each read builds a new Bundle, so a caller that changes the returned Bundle does not affect
     * later reads.
     */
    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        result.putString("appPassword", this.appPassword)
        return result
      }
  }

  data class ActionTwoFactorSetupEmailFragmentToCableHomeFragmentFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_twoFactorSetupEmailFragment_to_cableHomeFragmentFragment

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        // A null deepLinkDestination is still written, so the key is present with a null value
        // rather than absent.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  public companion object {
    /**
     * Every parameter is forwarded in order, and the three colour defaults apply only when the
     * caller omits them.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url,title,titleColour,titleBackgroundColour,backButtonColour,loginUrl,redirectUrl,)

    public fun actionToOfflineDialog(title: String,
            dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title,dismissListener,)

    /**
     * This action carries no arguments, so the destination receives nothing beyond the action id.
     */
    public fun actionTwoFactorSetupEmailFragmentToTwoFactorCreateAppPasswordErrorFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSetupEmailFragment_to_twoFactorCreateAppPasswordErrorFragment)

    public
        fun actionTwoFactorSetupEmailFragmentToTwoFactorSetupEmailProgramFragment(appPassword: String):
        NavDirections =
        ActionTwoFactorSetupEmailFragmentToTwoFactorSetupEmailProgramFragment(appPassword)

    public fun actionTwoFactorSetupEmailFragmentToTwoFactorSecondaryStartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSetupEmailFragment_to_twoFactorSecondaryStartFragment)

    public
        /**
         * Both parameters have defaults, so a call with no arguments navigates with a null
         * destination and animateHomeScreen set to false.
         */
        fun actionTwoFactorSetupEmailFragmentToCableHomeFragmentFragment(deepLinkDestination: String? =
            null, animateHomeScreen: Boolean = false): NavDirections =
        ActionTwoFactorSetupEmailFragmentToCableHomeFragmentFragment(deepLinkDestination,
            animateHomeScreen)
  }
}
