/*
 * Builds the navigation actions that lead away from the select-appointment screen. Each nested
 * data class pairs a fixed action id with a Bundle of its arguments, built fresh each time
 * `arguments` is read. The companion factories are the entry points and mirror the data classes'
 * defaults. The offline-dialog and webview actions come from the shared NavigationActions, not
 * from a nested class.
 */
package com.jalvador.converged.ui.appointment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.ui.orderappointments.OrderAppointmentType
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor means nothing creates this class; callers use only the companion
 * factories.
 */
class SelectAppointmentFragmentDirections private constructor() {
  public data class ActionSelectAppointmentFragmentToOrderAppointmentListFragment(
    public val rescheduledAppointment: Boolean = false,
    public val type: OrderAppointmentType = OrderAppointmentType.ORDERS
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_selectAppointmentFragment_to_orderAppointmentListFragment

    /**
     * The Bundle keys are the names the destination reads its arguments by, so renaming a key
     * breaks that lookup.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putBoolean("rescheduledAppointment", this.rescheduledAppointment)
      // The check runs on the declared class, not the value, so every `type` takes the same
      // branch; if OrderAppointmentType were neither Parcelable nor Serializable, "type" would be
      // left out of the Bundle.
      if (Parcelable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
        result.putParcelable("type", this.type as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
        result.putSerializable("type", this.type as Serializable)
      }
      return result
    }
  }

  public data class ActionSelectAppointmentFragmentToMobileHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_selectAppointmentFragment_to_mobileHomeFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // putString accepts null, so the default null deepLinkDestination is stored as a null entry
      // under its key rather than being left out.
      result.putString("deepLinkDestination", this.deepLinkDestination)
      result.putBoolean("animateHomeScreen", this.animateHomeScreen)
      return result
    }
  }

  public data class ActionSelectAppointmentFragmentToMobileLoginFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_selectAppointmentFragment_to_mobileLoginFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("deepLinkDestination", this.deepLinkDestination)
      return result
    }
  }

  public companion object {
    /**
     * Delegates to NavigationActions, so this dialog action is shared rather than tied to this
     * screen.
     */
    public fun actionToOfflineDialog(title: String,
        dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    public
        /**
         * The defaults match the data class, so calling with no arguments yields
         * rescheduledAppointment false and type ORDERS.
         */
        fun actionSelectAppointmentFragmentToOrderAppointmentListFragment(rescheduledAppointment: Boolean = false,
        type: OrderAppointmentType = OrderAppointmentType.ORDERS): NavDirections =
        SelectAppointmentFragmentDirections.ActionSelectAppointmentFragmentToOrderAppointmentListFragment(rescheduledAppointment,
        type)

    public
        fun actionSelectAppointmentFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        SelectAppointmentFragmentDirections.ActionSelectAppointmentFragmentToMobileHomeFragment(deepLinkDestination,
        animateHomeScreen)

    public
        fun actionSelectAppointmentFragmentToMobileLoginFragment(deepLinkDestination: String? = null):
        NavDirections =
        SelectAppointmentFragmentDirections.ActionSelectAppointmentFragmentToMobileLoginFragment(deepLinkDestination)

    /**
     * The colour defaults are resource ids, not colour values, and are passed on unchanged.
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
