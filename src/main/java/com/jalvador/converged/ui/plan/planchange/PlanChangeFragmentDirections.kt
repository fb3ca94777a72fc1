package com.jalvador.converged.ui.plan.planchange

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The constructor is private, so the class is never instantiated and only its companion functions
 * are used.
 */
class PlanChangeFragmentDirections private constructor() {
  /**
   * The webview and offline-dialog actions just pass their arguments through to NavigationActions.
   * That keeps shared global routes reachable from this class with the same defaults.
   */
  companion object {
    /**
     * Navigate from any fragment to the webview fragment.
     *
     * @param url URL to be loaded on the webview.
     * @param title Text to be presented as the title in the toolbar.
     * @param titleColour Optional argument for the colour of the title, if not supplied the colour will default to charcoal_grey
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url = url, title =
        title, titleColour = titleColour, titleBackgroundColour = titleBackgroundColour,
        backButtonColour = backButtonColour, loginUrl = loginUrl, redirectUrl = redirectUrl)

    /**
     * Navigate to the offline dialog
     * @param title Title to be displayed as the offline dialog title
     * @param dismissListener Optional argument for an action to be taken after the dialog is dismissed
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title = title, dismissListener = dismissListener)

    /**
     * This action carries no arguments. The destination comes from the action id in the navigation
     * graph.
     */
    fun actionPlanChangeFragmentToPlanUpgradeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_planChangeFragment_to_planUpgradeFragment)

  }
}
