/*
 * Builds NavDirections for leaving WrongNumberDialogFragment. The landing-fragment action carries
 * an optional deep-link destination as its only argument. The other two actions pass straight
 * through to the shared NavigationActions builders for a webview and the offline dialog.
 */
package com.jalvador.converged.ui.mobilehome

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class WrongNumberDialogFragmentDirections private constructor() {
  /**
   * As a data class, two actions with the same destination compare equal.
   */
  data class ActionWrongNumberDialogFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int get() =
        R.id.action_wrongNumberDialogFragment_to_landingFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // putString stores null as well, so the key is always present, and the landing fragment
      // reads null when no deep link was given.
      result.putString("deepLinkDestination", this.deepLinkDestination)
      return result
    }
  }

  companion object {
    fun actionWrongNumberDialogFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = com.jalvador.converged.ui.mobilehome.WrongNumberDialogFragmentDirections.ActionWrongNumberDialogFragmentToLandingFragment(deepLinkDestination)

    /**
     * The colour parameters default to resource ids, and every value is forwarded unchanged to
     * NavigationActions.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * The dismiss listener is optional and is handed on as-is.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)
  }
}
