/*
 * Builds the navigation directions available from the EvdeDex fragment. The offline-dialog and
 * web-view actions are passed on to NavigationActions. The help action carries no arguments. The
 * two home actions are data classes that pack their fields into a Bundle under their action id.
 */
package com.jalvador.converged.ui.contactus

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * Never instantiated, so callers use only the companion factories.
 */
class VMEvdedexFragmentDirections private constructor() {
  companion object {
    /**
     * Shared actions are built by NavigationActions. Defaults declared here are what
     * callers get when they leave arguments out.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? =
        null): NavDirections = NavigationActions.actionToOfflineDialog(title,
        dismissListener)

    /**
     * The colour defaults are resource ids passed on as Int. loginUrl and redirectUrl stay null
     * unless given.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title,
        titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * ActionOnlyNavDirections supplies an empty arguments Bundle, so the help destination receives
     * no values.
     */
    public fun actionEvdeDexFragmentToHelpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_evdeDexFragment_to_helpFragment)

    /**
     * A home destination with no deep link and no animation is the default when both arguments are
     * left out.
     */
    public fun actionEvdeDexFragmentToMobileHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false,
    ): NavDirections = ActionEvdeDexFragmentToMobileHomeFragment(deepLinkDestination,
        animateHomeScreen)

    public fun actionEvdeDexFragmentToCableHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false,
    ): NavDirections = ActionEvdeDexFragmentToCableHomeFragment(deepLinkDestination,
        animateHomeScreen)
  }

  /**
   * Being a data class, two instances with the same deepLinkDestination and animateHomeScreen are
   * equal.
   */
  public data class ActionEvdeDexFragmentToMobileHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_evdeDexFragment_to_mobileHomeFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        // A new Bundle is made on every read, so changing one that was returned does not affect
        // later reads.
        val result = Bundle()
        // A null destination is still stored under its key. For example, (null, true) gives
        // deepLinkDestination=null and animateHomeScreen=true.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * Same arguments and Bundle layout as the mobile home action; only actionId differs.
   */
  public data class ActionEvdeDexFragmentToCableHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    /**
     * Carrying the cable action id is what sends these same arguments to the cable home
     * destination.
     */
    public override val actionId: Int
      get() = R.id.action_evdeDexFragment_to_cableHomeFragment

    public override val arguments: Bundle
      @SuppressWarnings("CheckResult")
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }
}
