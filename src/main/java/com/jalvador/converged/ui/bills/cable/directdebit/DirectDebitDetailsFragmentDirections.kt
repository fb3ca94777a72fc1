/*
 * Builds the navigation actions available from the direct debit details screen: one to a web view
 * and one to an offline dialog.
 */
package com.jalvador.converged.ui.bills.cable.directdebit

import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * Not instantiable. Both factories delegate to NavigationActions.
 */
class DirectDebitDetailsFragmentDirections private constructor() {
  companion object {
    /**
     * The colour parameters default to colour resource ids, and loginUrl and redirectUrl default
     * to null, so callers need to pass only url and title.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url,
        title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * dismissListener is optional and defaults to null.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? =
        null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
