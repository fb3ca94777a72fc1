/*
 * Builds the navigation actions available from the broadband step-one screen. The private
 * constructor blocks instances, so callers use the companion functions. These return NavDirections
 * objects that hold an action id and an argument Bundle. Two actions carry arguments through data
 * classes, the loading action carries none, and the web view and offline dialog actions are
 * forwarded to NavigationActions.
 */
package com.jalvador.converged.ui.diagnostics

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class BroadbandDiagnosticStep1FragmentDirections private constructor() {
  /**
   * Supplies the type argument for step two; its default is "BB", though the broadband fragment
   * passes "D".
   */
  data class ActionDiagnosticStep1FragmentToDiagnosticStep2Fragment(
    val type: String = "BB"
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_diagnosticStep1Fragment_to_diagnosticStep2Fragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("type", this.type)
        return result
      }
  }

  data class ActionBbDiagnosticStep1FragmentToCableHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_bbDiagnosticStep1Fragment_to_cableHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null deepLinkDestination is still stored under its key, as a null String.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  companion object {
    public fun actionDiagnosticStep1FragmentToDiagnosticStep2Fragment(type: String =
        "BB"): NavDirections = ActionDiagnosticStep1FragmentToDiagnosticStep2Fragment(type)

    public fun actionBbDiagnosticStep1FragmentToCableHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false
    ): NavDirections = ActionBbDiagnosticStep1FragmentToCableHomeFragment(deepLinkDestination,
        animateHomeScreen)

    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title,
        titleColour, titleBackgroundColour,
        backButtonColour, loginUrl, redirectUrl)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Uses ActionOnlyNavDirections, so the loading destination receives an empty argument Bundle.
     */
    public fun actionBbDiagnosticStep1FragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_bbDiagnosticStep1Fragment__to_loadingFragment)
  }
}
