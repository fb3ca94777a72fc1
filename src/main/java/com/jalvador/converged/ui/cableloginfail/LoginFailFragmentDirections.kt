/*
 * Navigation actions reachable from the sign-in error screen, each forwarding its arguments
 * unchanged to the shared NavigationActions factory, which builds the destinations. The private
 * constructor leaves only the companion functions usable.
 */
package com.jalvador.converged.ui.cableloginfail

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

public class LoginFailFragmentDirections private constructor() {
  public companion object {
    /**
     * The colour defaults are resource ids, and the login and redirect urls default to null when
     * not given.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
