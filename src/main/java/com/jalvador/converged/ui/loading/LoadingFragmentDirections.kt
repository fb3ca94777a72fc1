/*
 * Builds the navigation actions that lead away from the loading screen, each pairing a resource
 * action id with a Bundle of arguments. The companion's factory functions are the entry points.
 * They either build one of the nested data classes, wrap a bare id in ActionOnlyNavDirections, or
 * delegate to NavigationActions for the offline dialog and webview actions. Argument keys are
 * string literals that must match the names the destination screens read.
 */
package com.jalvador.converged.ui.loading

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

@SuppressWarnings(value = ["unchecked", "unused", "RedundantSuppression"])
public class LoadingFragmentDirections private constructor() {
  public companion object {
    public fun actionLoadingFragmentToCableHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false
    ): NavDirections = ActionLoadingFragmentToCableHomeFragment(deepLinkDestination,
        animateHomeScreen)

    public fun actionLoadingFragmentToMobileHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false
    ): NavDirections = ActionLoadingFragmentToMobileHomeFragment(deepLinkDestination,
        animateHomeScreen)

    /**
     * userId has no default but follows a defaulted parameter, so a caller that omits
     * optionToDecline must pass userId by name.
     */
    public fun actionLoadingFragmentToTwoFactorSetupLaunchFragment(
      optionToDecline: Boolean = false,
      userId: String?
    ): NavDirections = ActionLoadingFragmentToTwoFactorSetupLaunchFragment(optionToDecline, userId)

    /**
     * This action carries no arguments, so a plain id wrapper is enough.
     */
    public fun actionLoadingFragmentToTwoFactorSecondaryStartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loadingFragment_to_twoFactorSecondaryStartFragment)

    public fun actionLoadingFragmentToLandingFragment(
      deepLinkDestination: String? = null
    ): NavDirections = ActionLoadingFragmentToLandingFragment(deepLinkDestination)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The colour defaults are resource ids, not resolved colour values, and are passed on
     * unchanged.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title,
        titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }

  /**
   * As a data class, two instances with the same destination and flag compare equal.
   */
  public data class ActionLoadingFragmentToCableHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_loadingFragment_to_cableHomeFragment

    public override val arguments: Bundle
      get() {
        // A new Bundle is built on every read of arguments, so changing a returned Bundle does not
        // affect later reads.
        val result = Bundle()
        // A null destination is still written under its key, so the key is present with a null
        // value.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  public data class ActionLoadingFragmentToMobileHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_loadingFragment_to_mobileHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * optionToDecline defaults to false, so the setup screen gets no decline choice unless a caller
   * asks for it.
   */
  public data class ActionLoadingFragmentToTwoFactorSetupLaunchFragment(
    public val optionToDecline: Boolean = false,
    public val userId: String?
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_loadingFragment_to_twoFactorSetupLaunchFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("optionToDecline", this.optionToDecline)
        // userId may be null and is stored as is.
        result.putString("userId", this.userId)
        return result
      }
  }

  /**
   * Unlike the home actions, this one carries no animateHomeScreen flag.
   */
  public data class ActionLoadingFragmentToLandingFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_loadingFragment_to_landingFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }
}
