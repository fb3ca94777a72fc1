/*
 * Builds the navigation targets that the diagnostic results screen can move to. These include
 * cable home and status, plus the shared webview and offline-dialog actions. Only the cable-home
 * action carries arguments, and its data class writes them into a new Bundle each time arguments
 * is read. The other two factories delegate to NavigationActions with the same parameters and
 * defaults as the step-one directions.
 */
package com.jalvador.converged.ui.diagnostics.results

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class DiagnosticResultsFragmentDirections private constructor() {
  /**
   * With no arguments given, this sends a null deepLinkDestination and animateHomeScreen false,
   * and both keys are still written.
   */
  data class ActionDiagnosticResultsFragmentToCableHomeFragment(
    public val deepLinkDestination: kotlin.String? = null,
    public val animateHomeScreen: kotlin.Boolean = false
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_diagnosticResultsFragment_to_cableHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  public companion object {
    public fun actionDiagnosticResultsFragmentToCableHomeFragment(deepLinkDestination:
        kotlin.String? = null, animateHomeScreen: kotlin.Boolean = false): NavDirections =
        ActionDiagnosticResultsFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * Status takes no arguments, so only the action id is sent.
     */
    public fun actionDiagnosticResultsFragmentToStatusFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_diagnosticResultsFragment_to_statusFragment)

    /**
     * Colour parameters default to resource ids, and loginUrl and redirectUrl default to null
     * before being forwarded.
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

    /**
     * dismissListener defaults to null and is forwarded together with the title.
     */
    public fun actionToOfflineDialog(title: kotlin.String, dismissListener: DismissListener? =
        null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
