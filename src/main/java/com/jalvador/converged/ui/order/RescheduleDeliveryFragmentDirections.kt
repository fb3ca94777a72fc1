/*
 * Builds the navigation directions for leaving the reschedule-delivery screen. Each nested data
 * class pairs a fixed action id with an argument Bundle that is built anew every time `arguments`
 * is read. Companion functions build these with defaults and return them typed only as
 * NavDirections. The last two companion functions forward to NavigationActions instead of using a
 * local class.
 */
package com.jalvador.converged.ui.order

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.ui.orderappointments.OrderAppointmentType
import navigation.NavigationActions

class RescheduleDeliveryFragmentDirections private constructor() {
  data class ActionRescheduleDeliveryFragmentToMobileLoginFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_rescheduleDeliveryFragment_to_mobileLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null deepLinkDestination is still written under its key, so the Bundle always holds
        // the key.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionRescheduleDeliveryFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_rescheduleDeliveryFragment_to_mobileHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        // Both keys are always written, so a destination reading them sees null and false when the
        // caller passed nothing.
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class
      ActionRescheduleDeliveryFragmentToOrderAppointmentListFragment(
    val rescheduledAppointment: Boolean = false,
    val type: OrderAppointmentType = OrderAppointmentType.ORDERS
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_rescheduleDeliveryFragment_to_orderAppointmentListFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("rescheduledAppointment", this.rescheduledAppointment)
        // Parcelable is tested first, so a type implementing both interfaces is parceled. If it
        // implements neither, no "type" key is written, and the destination sees it as missing
        // rather than ORDERS.
        if (Parcelable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
          result.putParcelable("type", this.type as Parcelable)
        } else if (java.io.Serializable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
          result.putSerializable("type", this.type as java.io.Serializable)
        }

        return result
      }
  }

  companion object {
    /**
     * These defaults match the data class defaults, so calling with no arguments gives the same
     * Bundle as the class's own defaults.
     */
    public fun actionRescheduleDeliveryFragmentToMobileLoginFragment(deepLinkDestination: String? =
        null): NavDirections =
        ActionRescheduleDeliveryFragmentToMobileLoginFragment(deepLinkDestination)

    public fun actionRescheduleDeliveryFragmentToMobileHomeFragment(deepLinkDestination: String? =
        null, animateHomeScreen: Boolean = false): NavDirections =
        ActionRescheduleDeliveryFragmentToMobileHomeFragment(deepLinkDestination,
        animateHomeScreen)

    /**
     * With no arguments, the Bundle holds rescheduledAppointment=false and type=ORDERS.
     */
    public fun actionRescheduleDeliveryFragmentToOrderAppointmentListFragment(rescheduledAppointment:
        Boolean = false, type: OrderAppointmentType = OrderAppointmentType.ORDERS): NavDirections =
        ActionRescheduleDeliveryFragmentToOrderAppointmentListFragment(rescheduledAppointment, type)

    /**
     * Shared actions are delegated to NavigationActions.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The colour defaults are resource ids, not colour values. All seven arguments pass through in
     * the same order.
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
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }
}
