/*
 * Produces the NavDirections for moves out of the diagnostic problem screen. Two factories return
 * argument-free actions to the step-1 screens, one wraps its webview parameters in the nested data
 * class, and two delegate to NavigationActions. The nested class supplies its own action id and
 * builds its argument bundle on demand from its fields.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means the class cannot be created from outside, so only the companion
 * factories are usable.
 */
class DiagnosticProblemFragmentDirections private constructor() {

    companion object {
        /**
         * ActionOnlyNavDirections holds just an action id, so these two actions pass no arguments
         * to the step-1 screens.
         */
        fun actionDiagnosticProblemFragmentToBbDiagnosticStep1Fragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_diagnosticProblemFragment_to_bbDiagnosticStep1Fragment)
        }

        fun actionDiagnosticProblemFragmentToTvDiagnosticStep1Fragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_diagnosticProblemFragment_to_tvDiagnosticStep1Fragment)
        }

        /**
         * These defaults mirror those of the data class below, so leaving out a colour or URL
         * gives the same bundle either way.
         */
        fun actionDiagnosticProblemFragmentToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections {
            return ActionDiagnosticProblemFragmentToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )
        }

        /**
         * The global webview and offline-dialog actions delegate to NavigationActions, so
         * their action ids and bundles come from there, not this class.
         */
        fun actionGlobalToWebviewFragment(
            url: String,
            title: String,
            titleColour: Int = R.color.charcoal_grey,
            titleBackgroundColour: Int = R.color.white,
            backButtonColour: Int = R.color.vm_red,
            loginUrl: String? = null,
            redirectUrl: String? = null
        ): NavDirections {
            return NavigationActions.actionGlobalToWebviewFragment(
                url,
                title,
                titleColour,
                titleBackgroundColour,
                backButtonColour,
                loginUrl,
                redirectUrl
            )
        }

        fun actionToOfflineDialog(
            title: String,
            dismissListener: DismissListener? = null
        ): NavDirections {
            return NavigationActions.actionToOfflineDialog(
                title,
                dismissListener
            )
        }
    }

    /**
     * As a data class, two actions with equal fields compare equal and share a hash code.
     */
    data class ActionDiagnosticProblemFragmentToWebviewFragment(
        val url: String,
        val title: String,
        val titleColour: Int = R.color.charcoal_grey,
        val titleBackgroundColour: Int = R.color.white,
        val backButtonColour: Int = R.color.vm_red,
        val loginUrl: String? = null,
        val redirectUrl: String? = null
    ) : NavDirections {

        override val actionId: Int get() = R.id.action_diagnosticProblemFragment_to_webviewFragment

        /**
         * The getter builds a new Bundle on every read, so a caller that edits one returned bundle
         * does not change the next one.
         */
        override val arguments: Bundle get() {
            return Bundle().apply {
                putString("url", url)
                putString("title", title)
                putInt("titleColour", titleColour)
                putInt("titleBackgroundColour", titleBackgroundColour)
                putInt("backButtonColour", backButtonColour)
                // A null loginUrl or redirectUrl is still written, so both keys are always present
                // in the bundle, possibly holding null.
                putString("loginUrl", loginUrl)
                putString("redirectUrl", redirectUrl)
            }
        }
    }
}
