/*
 * Builds NavDirections for the settings screen. Three factories wrap local action ids in
 * ActionOnlyNavDirections with no arguments. The offline dialog and webview factories pass their
 * arguments on to NavigationActions. SettingsFragment navigates with the same raw action ids
 * rather than calling these factories.
 */
package com.jalvador.converged.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor blocks instantiation, so every factory is reached through the companion
 * object.
 */
class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToSecurityLockFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_securityLockFragment)

    fun actionSettingsFragmentToPushNotificationsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_pushNotificationsFragment)

    fun actionSettingsFragmentToOtpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_otpFragment)

    /**
     * These two factories delegate to NavigationActions instead of wrapping a local
     * action id.
     */
    fun actionToOfflineDialog(
      title: String,
      dismissListener: DismissListener? = null
    ): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The colour defaults are resource ids, not colour values; loginUrl and redirectUrl default to
     * null. All seven arguments are forwarded in order.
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
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour,
            loginUrl, redirectUrl)
  }
}
