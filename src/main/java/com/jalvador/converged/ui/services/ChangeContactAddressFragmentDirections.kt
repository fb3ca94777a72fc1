/*
 * Builds the navigation actions that leave the change-contact-address screen. Each action pairs a
 * destination action id with a Bundle of arguments. Callers use the companion functions, which
 * return NavDirections. The two local actions are nested data classes that rebuild their Bundle on
 * every read of arguments. The global web view and offline dialog actions are passed through to
 * NavigationActions.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.spendcap.CustomerInfoRequestBody
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

/**
 * The private constructor means this class is never instantiated, so its actions are reached only
 * through the companion object.
 */
class ChangeContactAddressFragmentDirections private constructor() {
  data class ActionChangeContactAddressFragmentToChangeContactAddressConfirmFragment(
    val customerInfoRequestBody: CustomerInfoRequestBody
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_changeContactAddressFragment_to_changeContactAddressConfirmFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // A new Bundle is built on each read, so a caller that changes one returned Bundle does
        // not affect later reads.
        val result = Bundle()
        // The storage type is chosen at runtime. Parcelable is checked first, so it wins if the
        // type implements both interfaces; otherwise Serializable is used. If neither applies,
        // reading arguments throws, rather than constructing the action. The key must match the
        // name the confirm destination reads.
        if (Parcelable::class.java.isAssignableFrom(CustomerInfoRequestBody::class.java)) {
          result.putParcelable("customerInfoRequestBody",
              this.customerInfoRequestBody as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CustomerInfoRequestBody::class.java)) {
          result.putSerializable("customerInfoRequestBody",
              this.customerInfoRequestBody as Serializable)
        } else {
          throw UnsupportedOperationException(CustomerInfoRequestBody::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  data class ActionChangeContactAddressFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_changeContactAddressFragment_to_mobileServicesFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The flag is always written, even at its default of false, so the mobile services
        // destination always receives an explicit value.
        result.putBoolean("profileTabSelected", this.profileTabSelected)
        return result
      }
  }

  companion object {
    fun actionChangeContactAddressFragmentToChangeContactAddressConfirmFragment(customerInfoRequestBody:
        CustomerInfoRequestBody): NavDirections =
        ActionChangeContactAddressFragmentToChangeContactAddressConfirmFragment(customerInfoRequestBody)

    fun actionChangeContactAddressFragmentToMobileServicesFragment(profileTabSelected: Boolean =
        false): NavDirections =
        ActionChangeContactAddressFragmentToMobileServicesFragment(profileTabSelected)

    /**
     * The three colour defaults are resource ids rather than colour values. The login and redirect
     * URLs default to null, and all seven values are forwarded in the same order.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * The dismiss listener is optional and defaults to null.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
