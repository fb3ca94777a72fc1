/*
 * Builds the NavDirections used to leave the confirm screen. The one local action goes to the
 * mobile services screen and carries a profileTabSelected flag. The other two helpers pass their
 * parameters unchanged to shared NavigationActions builders. The private constructor means callers
 * only use the companion functions.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class ChangeContactAddressConfirmFragmentDirections private constructor() {
  data class ActionChangeContactAddressConfirmFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    /**
     * Must match the action id in the navigation graph, or navigate() cannot resolve the
     * destination.
     */
    override val actionId: Int get() = R.id.action_changeContactAddressConfirmFragment_to_mobileServicesFragment

    /**
     * A new Bundle is built on every access and always contains the flag, even when it is false.
     */
    override val arguments: Bundle get() {
        val result = Bundle()
        result.putBoolean("profileTabSelected", this.profileTabSelected)
        return result
    }
  }

  companion object {
    /**
     * Colours default to the listed resources, and both URLs default to null.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ) = NavigationActions.actionGlobalToWebviewFragment(url = url, title = title, titleColour =
            titleColour, titleBackgroundColour = titleBackgroundColour, backButtonColour =
            backButtonColour, loginUrl = loginUrl, redirectUrl = redirectUrl)

    /**
     * Defaults to false. The confirm fragment passes true.
     */
    fun actionChangeContactAddressConfirmFragmentToMobileServicesFragment(profileTabSelected: Boolean = false): NavDirections = ActionChangeContactAddressConfirmFragmentToMobileServicesFragment(profileTabSelected)

    /**
     * The dismiss listener is optional and is passed along as given, null included.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null) =
            NavigationActions.actionToOfflineDialog(title = title, dismissListener = dismissListener)
  }
}
