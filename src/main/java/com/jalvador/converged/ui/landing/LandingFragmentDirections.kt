/*
 * Builds the navigation requests that leave the landing screen. Each companion function returns a
 * NavDirections that carries a navigation action id. Actions without arguments use
 * ActionOnlyNavDirections. The mobile-login and cable-home actions use the data classes below,
 * which copy their fields into a Bundle when the navigation component reads the arguments. The
 * offline dialog and webview actions are handed straight to NavigationActions, so their ids and
 * argument keys are defined there.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

public class LandingFragmentDirections private constructor() {
  public companion object {
    public fun actionLandingFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_landingFragment_to_loadingFragment)

    /**
     * A null deepLinkDestination is still passed on; the data class keeps it and writes it into
     * the Bundle as a null string under its key.
     */
    public fun actionLandingFragmentToMobileLoginFragment(
      deepLinkDestination: String? = null,
    ): NavDirections =
        ActionLandingFragmentToMobileLoginFragment(deepLinkDestination)

    public fun actionLandingFragmentToMobileInterestedFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_landingFragment_to_mobileInterestedFragment)

    public fun actionLandingFragmentToEndpointPickerFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_landingFragment_to_endpointPickerFragment)

    public fun actionLandingFragmentToLoginFailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_landingFragment_to_loginFailFragment)

    public fun actionLandingFragmentToCableHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false,
    ): NavDirections =
        ActionLandingFragmentToCableHomeFragment(deepLinkDestination,
            animateHomeScreen)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? =
        null): NavDirections = NavigationActions.actionToOfflineDialog(title,
        dismissListener)

    /**
     * Only url and title are required. The three colour parameters default to colour resource ids,
     * not resolved colour values, and both URLs default to null.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }

  public data class ActionLandingFragmentToMobileLoginFragment(
    val deepLinkDestination: String? = null,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_landingFragment_to_mobileLoginFragment

    /**
     * A new Bundle is built on each read, so changing a returned Bundle never affects this object
     * or later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  public data class ActionLandingFragmentToCableHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_landingFragment_to_cableHomeFragment

    /**
     * These keys are the names under which the cable home destination finds its values;
     * animateHomeScreen is always written, as false when the caller does not set it.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }
}
