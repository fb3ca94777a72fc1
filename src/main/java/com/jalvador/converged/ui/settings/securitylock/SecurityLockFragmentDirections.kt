/*
 * Builds navigation directions for leaving the security lock screen, to a web view, the landing
 * screen, settings or an offline dialog. The web view and offline dialog calls go to the shared
 * NavigationActions. Settings uses an action id that carries no arguments. Landing uses a data
 * class that carries an optional deep link destination.
 */
package com.jalvador.converged.ui.settings.securitylock

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class SecurityLockFragmentDirections private constructor() {
  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionSecurityLockFragmentToLandingFragment(deepLinkDestination: String? = null): NavDirections =
        ActionSecurityLockFragmentToLandingFragment(deepLinkDestination)

    fun actionSecurityLockFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_securityLockFragment_to_settingsFragment)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)
  }

  /**
   * As a data class, two instances with the same destination compare equal.
   */
  data class ActionSecurityLockFragmentToLandingFragment(
    val deepLinkDestination: String? = null,
  ) : NavDirections {
    override val actionId: Int = R.id.action_securityLockFragment_to_landingFragment

    /**
     * A fresh Bundle is built on every read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key must match the argument name the landing destination reads. A null destination
        // is still stored, as a null value.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }
}
