/*
 * Builds the NavDirections for each navigation that leaves the appointment details screen. The
 * offline dialog and webview actions forward to NavigationActions, passing through the caller's
 * values or the defaults declared here. The more-info action carries no arguments. The
 * select-appointment action wraps a WorkOrder and a start date in a data class, and that class
 * builds its argument Bundle from those two values.
 */
package com.jalvador.converged.ui.appointment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import navigation.NavigationActions
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable

class AppointmentDetailsFragmentDirections private constructor() {
  companion object {
    /**
     * Delegates to the shared global offline-dialog action in NavigationActions.
     */
    fun actionToOfflineDialog(
      title: String,
      dismissListener: DismissListener? = null
    ): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    fun actionAppointmentDetailsFragmentToAppointmentMoreInfoFragment():
        NavDirections = ActionOnlyNavDirections(R.id.action_appointmentDetailsFragment_to_appointmentMoreInfoFragment)

    /**
     * Unless the caller overrides them, the title is charcoal grey on white and the back button is
     * red; the login and redirect URLs stay null.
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

    fun actionAppointmentDetailsFragmentToSelectAppointmentFragment(
      workOrder: WorkOrder,
      startDate: String
    ): NavDirections =
        ActionAppointmentDetailsFragmentToSelectAppointmentFragment(workOrder, startDate)
  }

  data class ActionAppointmentDetailsFragmentToSelectAppointmentFragment(
    val workOrder: WorkOrder,
    val startDate: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_appointmentDetailsFragment_to_selectAppointmentFragment

    /**
     * A new Bundle is built on every read, so the keys "workOrder" and "startDate" are what the
     * destination has to read the values back from.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // As in the args class, Parcelable is preferred, and a WorkOrder that is neither
        // Parcelable nor Serializable makes this getter throw.
        if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
          result.putParcelable("workOrder", this.workOrder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
          result.putSerializable("workOrder", this.workOrder as Serializable)
        } else {
          throw UnsupportedOperationException(WorkOrder::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // The start date is stored as given, with no parsing or format check.
        result.putString("startDate", this.startDate)
        return result
      }
  }
}
