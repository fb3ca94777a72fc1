/*
 * Builds the navigation directions for leaving the email-change screen. A data class supplies the
 * action id and a Bundle holding one boolean. Companion functions create it, and the two global
 * actions are forwarded unchanged to NavigationActions. The private constructor leaves the
 * companion as the only entry point.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class ChangeEmailAddressFragmentDirections private constructor() {
  data class ActionChangeEmailAddressFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_changeEmailAddressFragment_to_mobileServicesFragment

    /**
     * A new Bundle is built on each read. The key must match the destination's argument name; for
     * example, true yields profileTabSelected=true.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putBoolean("profileTabSelected", this.profileTabSelected)
      return result
    }
  }

  companion object {
    fun actionChangeEmailAddressFragmentToMobileServicesFragment(profileTabSelected: Boolean =
        false): NavDirections =
        ActionChangeEmailAddressFragmentToMobileServicesFragment(profileTabSelected)

    /**
     * The colours default to charcoal grey title text on white with a red back button. The login
     * and redirect URLs default to null.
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
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl,
        redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections
        = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
