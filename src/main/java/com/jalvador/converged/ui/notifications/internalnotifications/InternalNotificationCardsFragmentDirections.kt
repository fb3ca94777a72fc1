/*
 * Builds the navigation directions that leave the notification-cards screen. Each of the three
 * nested data classes pairs a fixed action id with a Bundle of its arguments. The companion's
 * factory functions create these classes with the same defaults and return them as plain
 * NavDirections. The two global actions are passed unchanged to NavigationActions, so webview and
 * offline-dialog navigation is built the same way from this screen as from others.
 */
package com.jalvador.converged.ui.notifications.internalnotifications

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means callers reach the nested classes only through the companion
 * factories.
 */
class InternalNotificationCardsFragmentDirections private constructor() {
  data class ActionContentCardsFragmentToCableHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_contentCardsFragment_to_cableHomeFragment

    /**
     * A new Bundle is built on each read. deepLinkDestination is put in even when it is null, so
     * the destination gets the key with a null value rather than finding the key missing.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class ActionContentCardsFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_contentCardsFragment_to_mobileHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * Unlike the two home-screen actions, this one carries no animateHomeScreen flag, so its Bundle
   * holds a single key.
   */
  data class ActionContentCardsFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_contentCardsFragment_to_landingFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Each factory keeps the nested class's defaults, so calling
   * actionContentCardsFragmentToCableHomeFragment() with no arguments gives a null deep link and
   * animateHomeScreen set to false.
   */
  companion object {
    fun actionContentCardsFragmentToCableHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionContentCardsFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionContentCardsFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionContentCardsFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionContentCardsFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionContentCardsFragmentToLandingFragment(deepLinkDestination)

    /**
     * The colour defaults are resource ids, not colour values. They are passed through in the same
     * order NavigationActions takes them.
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
      url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl
    )

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
