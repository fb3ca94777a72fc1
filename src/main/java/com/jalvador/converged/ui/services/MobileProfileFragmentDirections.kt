package com.jalvador.converged.ui.services

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * Navigation actions from the mobile profile screen. It is never instantiated and only exposes
 * companion functions.
 */
class MobileProfileFragmentDirections private constructor() {
  /**
   * The offline dialog and webview actions delegate to NavigationActions, which builds their
   * destinations and arguments.
   */
  companion object {
    /**
     * Action-only directions carry no arguments.
     */
    fun actionMobileProfileFragmentToChangeAccountNumberFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileProfileFragment_to_changeAccountNumberFragment)

    fun actionMobileProfileFragmentToChangeEmailAddressFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileProfileFragment_to_changeEmailAddressFragment)

    fun actionMobileProfileFragmentToUpdateNameFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileProfileFragment_to_updateNameFragment)

    /**
     * Displays an offline dialog
     * @param title the dialog title
     * @param dismissListener an optional dismiss callback
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Displays an webview incorporating parameters from the supplied [url],
     * [loginUrl] and [redirectUrl] parameters provided to the correct destination.
     *
     * If the [backButtonColour] arguments is not set, it defaults to the colour of [R.color.vm_red].
     * If the [titleBackgroundColour] arguments is not set, it defaults to the colour of [R.color.white].
     * If the [titleColour] arguments is not set, it defaults to the colour of [R.color.charcoal_grey].
     * If the [loginUrl] argument is not set, it defaults to null.
     * If the [redirectUrl] argument is not set, it defaults to null.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
  title: String,
  titleColour: Int = R.color.charcoal_grey,
  titleBackgroundColour: Int = R.color.white,
  backButtonColour: Int = R.color.vm_red,
  loginUrl: String? = null,
  redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

  }
}
