/*
 * Gives this screen its navigation actions, to a web view and to an offline dialog. Each one
 * forwards its arguments to NavigationActions. The private constructor leaves the companion
 * functions as the only entry point, and the colour parameters default to app colour resources.
 */
package com.jalvador.converged.ui.status

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class SMSUpdatesFragmentDirections private constructor() {
  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int=R.color.charcoal_grey,
      titleBackgroundColour: Int=R.color.white,
      backButtonColour: Int=R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url,title,titleColour,titleBackgroundColour,backButtonColour,loginUrl,redirectUrl)

    fun actionToOfflineDialog(title: String,
                              dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title,dismissListener)
  }
}
