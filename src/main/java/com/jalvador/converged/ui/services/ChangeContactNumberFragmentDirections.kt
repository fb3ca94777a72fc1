/*
 * Builds the navigation directions used when leaving the change-contact-number screen. A data
 * class carries the mobile services destination's action id and packs its one flag into a Bundle.
 * The companion's factory functions either create that class or pass the global webview and
 * offline-dialog actions through to NavigationActions with the same defaults.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The class holds no state, and the private constructor blocks outside instances, so callers use
 * the companion functions.
 */
class ChangeContactNumberFragmentDirections private constructor() {
  data class ActionChangeContactNumberFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.actionChangeContactNumberFragmentToMobileServicesFragment

    override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read, and the default still writes
        // profileTabSelected=false explicitly.
        val result = Bundle()
        result.putBoolean("profileTabSelected", this.profileTabSelected)
        return result
      }
  }

  companion object {
    fun actionChangeContactNumberFragmentToMobileServicesFragment(profileTabSelected: Boolean =
        false): NavDirections =
        ActionChangeContactNumberFragmentToMobileServicesFragment(profileTabSelected)

    /**
     * Unless overridden, the title is charcoal grey on white, the back button is red, and both
     * loginUrl and redirectUrl are null.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url,
        title,
        titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections
        = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
