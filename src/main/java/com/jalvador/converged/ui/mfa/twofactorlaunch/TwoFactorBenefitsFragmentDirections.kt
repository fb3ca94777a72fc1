/*
 * Holds the navigation actions that the two-factor benefits screen can take. The class has a
 * private constructor and is used only through its companion. Both functions pass their arguments
 * unchanged to the shared NavigationActions, and the web view colours default to charcoal grey,
 * white and red.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class TwoFactorBenefitsFragmentDirections private constructor() {
  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url,title,titleColour,titleBackgroundColour,backButtonColour,loginUrl,redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title,dismissListener)
  }
}
