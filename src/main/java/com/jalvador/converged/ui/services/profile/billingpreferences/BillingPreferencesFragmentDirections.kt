/*
 * Builds the navigation requests that the billing preferences screen passes to the Navigation
 * component to open other destinations. Each nested data class pairs an action resource id with an
 * arguments getter that copies its constructor values into a new Bundle under fixed string keys.
 * The companion functions are the entry points: they construct those classes, or forward global
 * routes to NavigationActions. Nothing is cached, so every read of arguments builds a separate
 * Bundle, and the private constructor leaves the companion as the only way in.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.bills.BillMediumCode
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

class BillingPreferencesFragmentDirections private constructor() {
  data class ActionBillingPreferencesFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    /**
     * The NavController looks up this id as an action reachable from the current destination, so
     * the id and the graph must agree.
     */
    override val actionId: Int get() = R.id.actionBillingPreferencesFragmentToMobileServicesFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // The key string must match the argument name the destination reads; with the default, the
      // destination receives false rather than a missing value.
      result.putBoolean("profileTabSelected", this.profileTabSelected)
      return result
    }
  }

  data class ActionBillingPreferencesFragmentToBillingEmailAddressFragment(
    val emailAddress: String? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.actionBillingPreferencesFragmentToBillingEmailAddressFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // A null emailAddress is still written as an entry under the key holding null, not left out
      // of the Bundle.
      result.putString("emailAddress", this.emailAddress)
      return result
    }
  }

  data class ActionBillingPreferencesFragmentToBillingContactNumberFragment(
    val contactNumber: String? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.actionBillingPreferencesFragmentToBillingContactNumberFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // As with emailAddress, a null contactNumber is stored as a null entry, so the destination
      // sees the key present.
      result.putString("contactNumber", this.contactNumber)
      return result
    }
  }

  data class ActionBillingPreferencesFragmentToBillingNotificationTypeFragment(
    val billMediumCode: BillMediumCode
  ) : NavDirections {
    override val actionId: Int get() = R.id.actionBillingPreferencesFragmentToBillingNotificationTypeFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // The test looks at the declared class BillMediumCode, not the runtime object, so every call
      // takes the same branch. Parcelable is checked first and wins if the type implements both,
      // while an enum type would land in the Serializable branch.
      if (Parcelable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
        result.putParcelable("billMediumCode", this.billMediumCode as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
        result.putSerializable("billMediumCode", this.billMediumCode)
      } else {
        // This is thrown when arguments is read, typically during navigate, not when the object is
        // constructed.
        throw UnsupportedOperationException(BillMediumCode::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  data class ActionBillingPreferencesFragmentToBillingMethodFragment(
    val billMediumCode: BillMediumCode
  ) : NavDirections {
    override val actionId: Int get() = R.id.actionBillingPreferencesFragmentToBillingMethodFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // Same packing as the notification type action, so both destinations read the code under the
      // same "billMediumCode" key.
      if (Parcelable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
        result.putParcelable("billMediumCode", this.billMediumCode as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(BillMediumCode::class.java)) {
        result.putSerializable("billMediumCode", this.billMediumCode)
      } else {
        throw UnsupportedOperationException(BillMediumCode::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    /**
     * The colour defaults are resource ids, not colour values, and are forwarded unchanged with
     * the URLs to the shared global action.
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
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour,
        backButtonColour, loginUrl, redirectUrl)

    /**
     * Thin forwarder kept here so callers can reach the shared offline dialog action through this
     * screen's directions.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? =
        null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    public fun actionBillingPreferencesFragmentToMobileServicesFragment(profileTabSelected: Boolean =
        false): NavDirections = ActionBillingPreferencesFragmentToMobileServicesFragment(profileTabSelected)

    public fun actionBillingPreferencesFragmentToBillingEmailAddressFragment(emailAddress: String?
        = null): NavDirections = ActionBillingPreferencesFragmentToBillingEmailAddressFragment(emailAddress)

    public fun actionBillingPreferencesFragmentToBillingContactNumberFragment(contactNumber: String?
        = null): NavDirections = ActionBillingPreferencesFragmentToBillingContactNumberFragment(contactNumber)

    /**
     * Unlike the email and contact actions, these two require a non-null BillMediumCode and have
     * no default.
     */
    public fun actionBillingPreferencesFragmentToBillingNotificationTypeFragment(billMediumCode: BillMediumCode):
        NavDirections = ActionBillingPreferencesFragmentToBillingNotificationTypeFragment(billMediumCode)

    public fun actionBillingPreferencesFragmentToBillingMethodFragment(billMediumCode: BillMediumCode):
        NavDirections = ActionBillingPreferencesFragmentToBillingMethodFragment(billMediumCode)
  }
}
