/*
 * Builds typed navigation requests for leaving the mobile-interested screen. Each action class
 * pairs a fixed navigation action id with a Bundle of its arguments, and the Bundle is rebuilt on
 * every read of arguments. The companion methods hand these back as NavDirections, while the
 * offline-dialog and webview requests are delegated to NavigationActions, which supplies their ids
 * and bundles.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means no instance is ever made; callers go through the companion methods
 * only.
 */
class MobileInterestedFragmentDirections private constructor() {
  public data class ActionMobileInterestedFragmentToMobilePickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_mobileInterestedFragment_to_mobilePickerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null deepLinkDestination is still written, so the key is always present and simply
        // holds null when no deep link is given.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  public data class ActionMobileInterestedFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_mobileInterestedFragment_to_mobileHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        // Both keys are written every time, so with defaults the bundle holds a null
        // deepLinkDestination and animateHomeScreen set to false.
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  public companion object {
    public fun actionMobileInterestedFragmentToMobilePickerFragment(deepLinkDestination: String? =
        null): NavDirections =
        ActionMobileInterestedFragmentToMobilePickerFragment(deepLinkDestination)

    public fun actionMobileInterestedFragmentToMobileHomeFragment(deepLinkDestination: String? =
        null, animateHomeScreen: Boolean = false): NavDirections =
        ActionMobileInterestedFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * The title and listener are handed on unchanged, so a null listener reaches NavigationActions
     * as null.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Every colour default here is passed on explicitly, so any defaults that
     * NavigationActions declares never apply through this path.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }
}
