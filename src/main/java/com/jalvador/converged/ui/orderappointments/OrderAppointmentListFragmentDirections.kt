/*
 * Builds every navigation action the order and appointment list screen can take, each as a
 * NavDirections made of an action id and an arguments Bundle. The webview and offline-dialog
 * actions are passed straight through to NavigationActions. The loading action carries only its
 * id. The remaining destinations each get a data class whose arguments getter packs its fields
 * into a new Bundle every time it is read.
 */
package com.jalvador.converged.ui.orderappointments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

public class OrderAppointmentListFragmentDirections private constructor() {
  public companion object {
    /**
     * The colour defaults are resource ids, not colour values. All parameters, including the null
     * loginUrl and redirectUrl, are forwarded unchanged.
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

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * With the defaults, the Bundle still holds both keys, with deepLinkDestination null and
     * animateHomeScreen false.
     */
    public fun actionOrderAppointmentListFragmentToCableHomeFragment(deepLinkDestination: String? =
        null, animateHomeScreen: Boolean = false): NavDirections =
        ActionOrderAppointmentListFragmentToCableHomeFragment(deepLinkDestination,
        animateHomeScreen)

    public fun actionOrderAppointmentListFragmentToMobilePickerFragment(deepLinkDestination:
        String? = null): NavDirections =
        ActionOrderAppointmentListFragmentToMobilePickerFragment(deepLinkDestination)

    /**
     * This destination takes no arguments, so ActionOnlyNavDirections with just the action id is
     * enough.
     */
    public fun actionOrderAppointmentListFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_orderAppointmentListFragment_to_loadingFragment)

    public fun actionOrderAppointmentListFragmentToOrderDetailsFragment(order: WorkOrder):
        NavDirections = ActionOrderAppointmentListFragmentToOrderDetailsFragment(order)

    public fun actionOrderAppointmentListFragmentToAppointmentDetailsFragment(order: WorkOrder):
        NavDirections = ActionOrderAppointmentListFragmentToAppointmentDetailsFragment(order)
  }

  public data class ActionOrderAppointmentListFragmentToCableHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_orderAppointmentListFragment_to_cableHomeFragment
    /**
     * putString stores the key even when deepLinkDestination is null, so the receiver finds the
     * key present with a null value rather than missing.
     */
    override val arguments: Bundle
        get() = Bundle().apply {
          putString("deepLinkDestination", this@ActionOrderAppointmentListFragmentToCableHomeFragment.deepLinkDestination)
          putBoolean("animateHomeScreen", this@ActionOrderAppointmentListFragmentToCableHomeFragment.animateHomeScreen)
        }
  }

  public data class ActionOrderAppointmentListFragmentToMobilePickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    /**
     * Like the cable home action, but it passes only the optional deep link, which may be null.
     */
    override val actionId: Int = R.id.action_orderAppointmentListFragment_to_mobilePickerFragment
    override val arguments: Bundle
        get() = Bundle().apply {
          putString("deepLinkDestination", this@ActionOrderAppointmentListFragmentToMobilePickerFragment.deepLinkDestination)
        }
  }

  public data class ActionOrderAppointmentListFragmentToOrderDetailsFragment(
    val order: WorkOrder
  ) : NavDirections {
    override val actionId: Int = R.id.action_orderAppointmentListFragment_to_orderDetailsFragment
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
          val result = Bundle()
          // The packing is chosen at run time: Parcelable first, then Serializable. If WorkOrder
          // is neither, the exception is thrown when arguments is read, not when the action object
          // is created.
          if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putParcelable("order", this@ActionOrderAppointmentListFragmentToOrderDetailsFragment.order as Parcelable)
          } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putSerializable("order", this@ActionOrderAppointmentListFragmentToOrderDetailsFragment.order as Serializable)
          } else {
            throw UnsupportedOperationException(WorkOrder::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
          }
          return result
        }
  }

  public data class ActionOrderAppointmentListFragmentToAppointmentDetailsFragment(
    val order: WorkOrder
  ) : NavDirections {
    override val actionId: Int = R.id.action_orderAppointmentListFragment_to_appointmentDetailsFragment
    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
        get() {
          val result = Bundle()
          // This uses the same "order" key and the same packing as the order-details action; only
          // the action id differs.
          if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putParcelable("order", this@ActionOrderAppointmentListFragmentToAppointmentDetailsFragment.order as Parcelable)
          } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
            result.putSerializable("order", this@ActionOrderAppointmentListFragmentToAppointmentDetailsFragment.order as Serializable)
          } else {
            throw UnsupportedOperationException(WorkOrder::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
          }
          return result
        }
  }
}
