/*
 * Builds the navigation actions that leave the second diagnostic step, each pairing a fixed action
 * id with a Bundle of its arguments for the navigation component to read. The status action
 * carries no arguments and uses ActionOnlyNavDirections. Actions with arguments are data classes
 * whose arguments getter builds a fresh Bundle on every read. The offline dialog and global
 * webview actions just forward to NavigationActions. The outer class cannot be instantiated, so
 * callers use the companion functions.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

class DiagnosticStep2FragmentDirections private constructor() {
    data class ActionDiagnosticStep2FragmentToDiagnosticResultsFragment(
            val resultCode: DiagnosticsConfig
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_diagnosticStep2Fragment_to_diagnosticResultsFragment

        override val arguments: Bundle get() {
            val result = Bundle()
            // The type check runs at runtime against DiagnosticsConfig, and Parcelable wins if
            // both interfaces apply. If neither applies, the exception is thrown when arguments is
            // read, not when the action is built.
            if (Parcelable::class.java.isAssignableFrom(DiagnosticsConfig::class.java)) {
                result.putParcelable("resultCode", this.resultCode as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(DiagnosticsConfig::class.java)) {
                result.putSerializable("resultCode", this.resultCode as Serializable)
            } else {
                throw UnsupportedOperationException("${DiagnosticsConfig::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    data class ActionDiagnosticStep2FragmentToWebviewFragment(
            val url: String,
            val title: String,
            val titleColour: Int = R.color.charcoal_grey,
            val titleBackgroundColour: Int = R.color.white,
            val backButtonColour: Int = R.color.vm_red,
            val loginUrl: String? = null,
            val redirectUrl: String? = null
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_diagnosticStep2Fragment_to_webviewFragment

        /**
         * Null loginUrl and redirectUrl are still written, so their keys are present in the Bundle
         * with null values.
         */
        override val arguments: Bundle get() {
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

    companion object {
        /**
         * This action carries no arguments, so only its action id is sent.
         */
        fun actionDiagnosticStep2FragmentToStatusFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_diagnosticStep2Fragment_to_statusFragment)

        fun actionDiagnosticStep2FragmentToDiagnosticResultsFragment(resultCode: DiagnosticsConfig): NavDirections = ActionDiagnosticStep2FragmentToDiagnosticResultsFragment(resultCode)

        fun actionDiagnosticStep2FragmentToWebviewFragment(
                url: String,
                title: String,
                titleColour: Int = R.color.charcoal_grey,
                titleBackgroundColour: Int = R.color.white,
                backButtonColour: Int = R.color.vm_red,
                loginUrl: String? = null,
                redirectUrl: String? = null
        ): NavDirections = ActionDiagnosticStep2FragmentToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

        /**
         * Dialog and global actions delegate to NavigationActions, so this screen offers
         * them alongside its own actions.
         */
        fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

        /**
         * Takes the same parameters and defaults as this screen's own webview action, but the
         * directions come from NavigationActions rather than from this screen's action id.
         */
        fun actionGlobalToWebviewFragment(
                url: String,
                title: String,
                titleColour: Int = R.color.charcoal_grey,
                titleBackgroundColour: Int = R.color.white,
                backButtonColour: Int = R.color.vm_red,
                loginUrl: String? = null,
                redirectUrl: String? = null
        ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
    }
}
