/*
 * Builds the navigation requests that leave the order details screen. The companion factories
 * either wrap their arguments in one of the two nested data classes or pass them to
 * NavigationActions for the global webview and offline-dialog actions. Each data class returns a
 * fixed action id and packs its fields into a Bundle when its arguments are read. The Bundle keys
 * must match the names the destination reads; for example,
 * RescheduleDeliveryFragmentArgs.fromBundle reads "workOrder" and "startDate". Because the
 * constructor is private, callers only use the companion members.
 */
package com.jalvador.converged.ui.order

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.orders.WorkOrder
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

class OrderDetailsFragmentDirections private constructor() {

    companion object {

        /**
         * Uses the screen-specific webview action id. The colour defaults are resource ids, not
         * colour values, and they match the defaults declared on the data class.
         */
        fun actionOrderDetailsFragmentToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections =
            ActionOrderDetailsFragmentToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )

        /**
         * Both arguments are required with no defaults, because fromBundle on the receiving side
         * throws when either one is missing.
         */
        fun actionOrderDetailsFragmentToRescheduleDeliveryFragment(
            workOrder: WorkOrder,
            startDate: String
        ): NavDirections =
            ActionOrderDetailsFragmentToRescheduleDeliveryFragment(workOrder, startDate)

        /**
         * Delegates to NavigationActions, so the global webview action id is used rather than
         * action_orderDetailsFragment_to_webviewFragment, with the same default colours.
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

        /**
         * Passes the title and an optional listener straight through, and the listener defaults to
         * null.
         */
        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)
    }

    /**
     * As a data class, two instances with equal fields compare equal, so the same request can be
     * compared or logged by value.
     */
    data class ActionOrderDetailsFragmentToWebviewFragment(
        val url: String,
        val title: String,
        val titleColour: Int = R.color.charcoal_grey,
        val titleBackgroundColour: Int = R.color.white,
        val backButtonColour: Int = R.color.vm_red,
        val loginUrl: String? = null,
        val redirectUrl: String? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_orderDetailsFragment_to_webviewFragment

        /**
         * Builds a new Bundle on every read. A null loginUrl or redirectUrl is still stored under
         * its key, with a null value.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("url", this.url)
                result.putString("title", this.title)
                result.putInt("titleColour", this.titleColour)
                result.putInt("titleBackgroundColour", this.titleBackgroundColour)
                result.putInt("backButtonColour", this.backButtonColour)
                result.putString("loginUrl", this.loginUrl)
                result.putString("redirectUrl", this.redirectUrl)
                return result
            }
    }

    data class ActionOrderDetailsFragmentToRescheduleDeliveryFragment(
        val workOrder: WorkOrder,
        val startDate: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_orderDetailsFragment_to_rescheduleDeliveryFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The WorkOrder type is checked at runtime, and Parcelable takes priority if it
                // implements both interfaces. If it implements neither, the exception is thrown
                // when arguments is read, not when the object is constructed.
                if (Parcelable::class.java.isAssignableFrom(WorkOrder::class.java)) {
                    result.putParcelable("workOrder", this.workOrder as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(WorkOrder::class.java)) {
                    result.putSerializable("workOrder", this.workOrder as Serializable)
                } else {
                    throw UnsupportedOperationException("${WorkOrder::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // The key name must stay in step with RescheduleDeliveryFragmentArgs, which
                // requires a non-null "startDate".
                result.putString("startDate", this.startDate)
                return result
            }
    }
}
