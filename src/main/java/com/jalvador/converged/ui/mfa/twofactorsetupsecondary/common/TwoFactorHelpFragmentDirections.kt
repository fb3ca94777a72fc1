/*
 * Offers navigation actions reachable from the help screen. The private constructor leaves only
 * the companion functions, and each one passes its arguments unchanged to NavigationActions and
 * returns the resulting NavDirections.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorHelpFragmentDirections private constructor() {
  companion object {
    /**
     * Callers only need url and title; the colours default to colour resource ids, and loginUrl
     * and redirectUrl default to null.
     */
    fun actionGlobalToWebviewFragment(
      url: kotlin.String,
      title: kotlin.String,
      titleColour: kotlin.Int = R.color.charcoal_grey,
      titleBackgroundColour: kotlin.Int = R.color.white,
      backButtonColour: kotlin.Int = R.color.vm_red,
      loginUrl: kotlin.String? = null,
      redirectUrl: kotlin.String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionToOfflineDialog(title: kotlin.String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
