/*
 * Supplies typed NavDirections for navigations that leave the device help screen. The companion
 * factories either build the local action class or forward their arguments and defaults unchanged
 * to NavigationActions. The action class reports a fixed action ID and packs its two fields into a
 * Bundle under string keys that match the field names.
 */
package com.jalvador.converged.ui.help

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class DeviceHelpFragmentDirections private constructor() {
  companion object {
    fun actionDeviceHelpFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections = ActionDeviceHelpFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The colour defaults are resource IDs rather than colour values; loginUrl and redirectUrl
     * default to null and are passed through as given.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
  ): NavDirections =
      NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }

  data class ActionDeviceHelpFragmentToMobileHomeFragment(
      val deepLinkDestination: String? = null,
      val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_deviceHelpFragment_to_mobileHomeFragment

    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read; a null deepLinkDestination is stored as a null
        // string entry under its key.
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }
}
