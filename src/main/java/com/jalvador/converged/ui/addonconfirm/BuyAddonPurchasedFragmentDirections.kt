/*
 * Builds NavDirections objects for leaving the add-on purchased screen. One is a local action to
 * the allowance screen that carries a title; the other two forward their arguments unchanged to
 * shared NavigationActions helpers.
 */
package com.jalvador.converged.ui.addonconfirm

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class BuyAddonPurchasedFragmentDirections private constructor() {
  data class ActionBuyAddonPurchasedFragmentToAllowanceFragment(
      val title: String
  ) : NavDirections {
    /**
     * A fresh Bundle is built on each read, and its title key matches the one
     * AllowanceFragmentArgs.fromBundle requires.
     */
    override val arguments: Bundle get() = Bundle().apply {
      putString("title", this@ActionBuyAddonPurchasedFragmentToAllowanceFragment.title)
    }

    override val actionId: Int get() = R.id.action_buyAddonPurchasedFragment_to_allowanceFragment
  }

  companion object {
    /**
     * The colour defaults are resource ids rather than colour values, and the login and redirect
     * URLs stay null unless given.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    fun actionBuyAddonPurchasedFragmentToAllowanceFragment(title: String): NavDirections =
        ActionBuyAddonPurchasedFragmentToAllowanceFragment(title)
  }
}
