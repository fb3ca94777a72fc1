package com.jalvador.converged.ui.plan.reviewplan

import androidx.annotation.ColorRes
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

import navigation.NavigationActions

/**
 * Holder only: the private constructor stops instances, so every action is called through the
 * companion, as ReviewPlanChangesFragmentDirections.actionToOfflineDialog(title).
 */
class ReviewPlanChangesFragmentDirections private constructor() {
  /**
   * The web view and offline dialog actions pass every argument on to NavigationActions, so the
   * colour defaults set here, not any there, decide the Toolbar. Only the mobile plan action
   * builds its own ActionOnlyNavDirections, from a local id with no arguments.
   */
  companion object {
    /**
     * Navigation of Web Address to a Web View
     *
     * @param url The web page address to navigate to.
     * @param title The title to be shown in the Toolbar.
     * @param titleColour The colour of the Toolbar text - defaults to [R.color.charcoal_grey].
     * @param titleBackgroundColour The colour of the Toolbar background - defaults to
     * [R.color.white].
     * @param backButtonColour The colour of the Toolbar close button - defaults to
     * [R.color.vm_red].
     *
     * @return Action which can be passed to the NavController to perform the navigation.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      @ColorRes titleColour: Int = R.color.charcoal_grey,
      @ColorRes titleBackgroundColour: Int = R.color.white,
      @ColorRes backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
      url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * Navigation action to Mobile plan
     *
     * @return [NavDirections] which can be passed to the NavController to perform the navigation.
     */
    public fun actionPlanReviewChangesFragmentToMobilePlanFragment(): NavDirections =
        ActionOnlyNavDirections(com.jalvador.android.youraccount.R.id.action_planReviewChangesFragment_to_mobilePlanFragment)

    /**
     * Navigation to Offline Dialog
     *
     * @param title The title of the Offline dialog.
     * @param dismissListener The listener for a dismiss event.
     *
     * @return [NavDirections] which can be passed to the NavController to perform the navigation.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
