/*
 * Builds the navigation directions the More screen uses to reach other destinations. Companion
 * functions either wrap a fixed action id in ActionOnlyNavDirections when no arguments are needed,
 * delegate to the shared NavigationActions for global routes, or construct one of the nested data
 * classes that carry arguments. Each data class pairs a fixed actionId with an arguments getter
 * that packs its properties into a Bundle under string keys. Jetpack Navigation's
 * navigate(NavDirections) reads both values together, so the Bundle keys here must match the
 * argument names the destination reads.
 */
package com.jalvador.converged.ui.more

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.ui.orderappointments.OrderAppointmentType
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor leaves the companion functions as the only entry points, and the outer
 * class holds no state.
 */
class MoreFragmentDirections private constructor() {
    companion object {
        /**
         * This delegates to the shared NavigationActions instance instead of building an
         * action tied to moreFragment, so the returned action is not one of this file's data
         * classes.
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
            NavigationActions.actionGlobalToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )

        /**
         * ActionOnlyNavDirections carries only the action id, and its arguments are an empty
         * Bundle, so the change-details destination receives nothing from here.
         */
        fun actionMoreFragmentToChangeDetailsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_changeDetailsFragment)

        fun actionMoreFragmentToSecurityLockFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_securityLockFragment)

        /**
         * The dismissListener defaults to null, so callers that need no dismiss callback can pass
         * just the title.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
            NavigationActions.actionToOfflineDialog(title, dismissListener)

        fun actionMoreFragmentToLegalStuffFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_legalStuffFragment)

        fun actionMoreFragmentToOtpFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_otpFragment)

        /**
         * The colour defaults are resource ids from R.color, not colour values. For example,
         * titleColour defaults to the id of charcoal_grey rather than the colour itself.
         */
        fun actionMoreFragmentToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections =
            ActionMoreFragmentToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )

        /**
         * This takes the same arguments as actionMoreFragmentToWebviewFragment and differs only in
         * the action id its data class reports.
         */
        fun actionMoreFragmentToWebviewFragment2(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections =
            ActionMoreFragmentToWebviewFragment2(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )

        fun actionMoreFragmentToNotificationPreferencesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_notificationPreferencesFragment)

        fun actionMoreFragmentToAccessibilityFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_accessibilityFragment)

        fun actionMoreFragmentToFeedbackIssuesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_feedbackIssuesFragment)

        fun actionMoreFragmentToTwoFactorSecondaryStartFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_moreFragment_to_twoFactorSecondaryStartFragment)

        /**
         * optionToDecline has a default but the later userId does not, so callers must pass userId
         * by name to keep the default. userId may be null.
         */
        fun actionMoreFragmentToTwoFactorSetupLaunchFragment(
            optionToDecline: Boolean = false,
            userId: String?
        ): NavDirections =
            ActionMoreFragmentToTwoFactorSetupLaunchFragment(
                optionToDecline,
                userId
            )

        /**
         * Called with no arguments, this yields a non-rescheduled request for the ORDERS type.
         */
        fun actionMoreFragmentToOrderAppointmentListFragment(
            rescheduledAppointment: Boolean = false,
            type: OrderAppointmentType = OrderAppointmentType.ORDERS
        ): NavDirections =
            ActionMoreFragmentToOrderAppointmentListFragment(
                rescheduledAppointment,
                type
            )
    }

    /**
     * As a data class, two instances built from the same arguments compare equal.
     */
    data class ActionMoreFragmentToWebviewFragment(
        val url: String,
        val title: String,
        val titleColour: Int = R.color.charcoal_grey,
        val titleBackgroundColour: Int = R.color.white,
        val backButtonColour: Int = R.color.vm_red,
        val loginUrl: String? = null,
        val redirectUrl: String? = null
    ) : NavDirections {
        /**
         * The id is stored once per instance at construction and never changes with the arguments.
         */
        override val actionId: Int =
            R.id.action_moreFragment_to_webviewFragment

        /**
         * The getter builds a new Bundle on every read, so edits to a returned Bundle do not carry
         * over to later reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("url", this.url)
                result.putString("title", this.title)
                result.putInt("titleColour", this.titleColour)
                result.putInt("titleBackgroundColour", this.titleBackgroundColour)
                result.putInt("backButtonColour", this.backButtonColour)
                // Bundle.putString with a null value still stores the key, mapped to null. A
                // default loginUrl therefore reaches the destination as a present key with a null
                // value.
                result.putString("loginUrl", this.loginUrl)
                result.putString("redirectUrl", this.redirectUrl)
                return result
            }
    }

    /**
     * Every key and default here matches ActionMoreFragmentToWebviewFragment. Only actionId
     * differs, pointing at the webviewFragment2 action.
     */
    data class ActionMoreFragmentToWebviewFragment2(
        val url: String,
        val title: String,
        val titleColour: Int = R.color.charcoal_grey,
        val titleBackgroundColour: Int = R.color.white,
        val backButtonColour: Int = R.color.vm_red,
        val loginUrl: String? = null,
        val redirectUrl: String? = null
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_moreFragment_to_webviewFragment2

        /**
         * Like the first webview action, this builds a fresh Bundle on each read and stores null
         * strings under their keys.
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

    /**
     * userId has no default even though optionToDecline does, so this constructor follows the same
     * call rule as its factory.
     */
    data class ActionMoreFragmentToTwoFactorSetupLaunchFragment(
        val optionToDecline: Boolean = false,
        val userId: String?
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_moreFragment_to_twoFactorSetupLaunchFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The default false is always written, so the key is present even when the caller
                // never set it.
                result.putBoolean("optionToDecline", this.optionToDecline)
                result.putString("userId", this.userId)
                return result
            }
    }

    data class ActionMoreFragmentToOrderAppointmentListFragment(
        val rescheduledAppointment: Boolean = false,
        val type: OrderAppointmentType = OrderAppointmentType.ORDERS
    ) : NavDirections {
        override val actionId: Int =
            R.id.action_moreFragment_to_orderAppointmentListFragment

        override val arguments: Bundle
            /**
             * The suppression covers the casts below, which are only reached after the matching
             * class check.
             */
            @Suppress("UNCHECKED_CAST")
            get() {
                val result = Bundle()
                result.putBoolean("rescheduledAppointment", this.rescheduledAppointment)
                // The reflection check chooses how to store the type at runtime. Parcelable is
                // tried first, so a type that implements both interfaces goes through
                // putParcelable.
                if (Parcelable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
                    result.putParcelable("type", this.type as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(OrderAppointmentType::class.java)) {
                    // If OrderAppointmentType is neither Parcelable nor Serializable, neither
                    // branch runs and the Bundle holds no type key at all.
                    result.putSerializable("type", this.type as Serializable)
                }
                // The returned Bundle always holds rescheduledAppointment, and holds type only
                // when one of the branches above ran.
                return result
            }
    }
}
