/*
 * Builds the navigation actions that leave the mobile picker screen. Two data classes each pair a
 * fixed action id with a Bundle made from their fields. Companion factories create those classes,
 * or pass straight through to NavigationActions for the offline dialog and the webview. The
 * private constructor means callers use only the companion functions, which return plain
 * NavDirections.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class MobilePickerFragmentDirections private constructor() {
  data class ActionMobilePickerFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_mobilePickerFragment_to_mobileHomeFragment

    /**
     * A new Bundle is built on each read. A null deepLinkDestination is still written under its
     * key.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class ActionMobilePickerFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_mobilePickerFragment_to_landingFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  companion object {
    fun actionMobilePickerFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections = ActionMobilePickerFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionMobilePickerFragmentToLandingFragment(deepLinkDestination: String? = null): NavDirections
        = ActionMobilePickerFragmentToLandingFragment(deepLinkDestination)

    /**
     * Forwards its arguments unchanged to NavigationActions.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Each colour parameter defaults to a colour resource id. loginUrl and redirectUrl stay null
     * unless passed.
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
        url,
        title,
        titleColour,
        titleBackgroundColour,
        backButtonColour,
        loginUrl,
        redirectUrl
    )
  }
}
