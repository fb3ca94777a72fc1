/*
 * Supplies NavDirections for leaving the name-update screen. A data class carries the action to
 * the mobile services screen along with a profileTabSelected flag. The webview and offline-dialog
 * helpers pass their arguments unchanged to NavigationActions.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class UpdateNameFragmentDirections private constructor() {
  data class ActionUpdateNameFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_updateNameFragment_to_mobileServicesFragment

    /**
     * Builds a new Bundle on each read and stores the flag under the key profileTabSelected, so
     * the destination has to read it by that name.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putBoolean("profileTabSelected", this.profileTabSelected)
      return result
    }
  }

  companion object {
    fun actionUpdateNameFragmentToMobileServicesFragment(profileTabSelected: Boolean = false):
        NavDirections = ActionUpdateNameFragmentToMobileServicesFragment(profileTabSelected)

    /**
     * Unless the caller overrides them, the colours default to the charcoal grey, white and red
     * resources.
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

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
