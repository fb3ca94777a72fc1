/*
 * Builds the navigation targets that the TV diagnostic step-one screen can move to. Each companion
 * factory returns a NavDirections that pairs an action id with an arguments Bundle. For the two
 * local data classes that Bundle is assembled from their fields under fixed string keys, which the
 * destination screens must read with the same names. The webview and offline-dialog factories hand
 * their parameters to NavigationActions unchanged. The private constructor leaves the companion as
 * the only entry point.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TvDiagnosticStep1FragmentDirections private constructor() {
  /**
   * "type" defaults to "BB" both here and in the matching factory, so leaving it out anywhere
   * sends "BB".
   */
  data class ActionDiagnosticStep1FragmentToDiagnosticStep2Fragment(
    public val type: kotlin.String = "BB"
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_diagnosticStep1Fragment_to_diagnosticStep2Fragment

    public override val arguments: Bundle
      get() {
        // A fresh Bundle is built on every read of arguments, so a caller that changes the
        // returned Bundle leaves this object untouched.
        val result = Bundle()
        result.putString("type", this.type)
        return result
      }
  }

  data class ActionTvDiagnosticStep1FragmentToCableHomeFragment(
    public val deepLinkDestination: kotlin.String? = null,
    public val animateHomeScreen: kotlin.Boolean = false
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_tvDiagnosticStep1Fragment_to_cableHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null deepLinkDestination is still written, so the key is always present, holding null.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  public companion object {
    public fun actionDiagnosticStep1FragmentToDiagnosticStep2Fragment(type: kotlin.String = "BB"):
        NavDirections = ActionDiagnosticStep1FragmentToDiagnosticStep2Fragment(type)

    /**
     * All seven values are passed straight through; the three colour parameters default to colour
     * resource ids.
     */
    public fun actionGlobalToWebviewFragment(
      url: kotlin.String,
      title: kotlin.String,
      titleColour: kotlin.Int = R.color.charcoal_grey,
      titleBackgroundColour: kotlin.Int = R.color.white,
      backButtonColour: kotlin.Int = R.color.vm_red,
      loginUrl: kotlin.String? = null,
      redirectUrl: kotlin.String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title,
        titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    public fun actionToOfflineDialog(title: kotlin.String, dismissListener: DismissListener? =
        null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    public fun actionTvDiagnosticStep1FragmentToCableHomeFragment(deepLinkDestination:
        kotlin.String? = null, animateHomeScreen: kotlin.Boolean = false): NavDirections =
        ActionTvDiagnosticStep1FragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * This action carries no arguments, and ActionOnlyNavDirections reports an empty Bundle.
     */
    public fun actionTvDiagnosticStep1FragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_tvDiagnosticStep1Fragment__to_loadingFragment)
  }
}
