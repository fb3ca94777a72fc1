/*
 * Builds the navigation directions the best-bits screen uses to open a web view or an offline
 * dialog. The nested data class carries the web view arguments and turns them into a Bundle under
 * fixed keys. The companion functions fill in default colours and then either build that class or
 * pass their arguments on to NavigationActions. The navigation library reads actionId and
 * arguments from the returned NavDirections.
 */
package com.jalvador.converged.ui.dcvs

import android.os.Bundle

import androidx.navigation.NavDirections

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

import navigation.NavigationActions

/**
 * The private constructor means the outer class is never created, and callers use only the nested
 * class and the companion functions.
 */
class BestBitsFragmentDirections private constructor() {
  data class ActionBestBitsFragmentToWebviewFragment(
    public val url: String,
    public val title: String,
    public val titleColour: Int = R.color.charcoal_grey,
    public val titleBackgroundColour: Int = R.color.white,
    public val backButtonColour: Int = R.color.vm_red,
    public val loginUrl: String? = null,
    public val redirectUrl: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_bestBitsFragment_to_webviewFragment

    /**
     * A new Bundle is built on each read. The receiving screen must read each value under these
     * exact keys, and a null loginUrl or redirectUrl is stored as a null string.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putInt("titleColour", this.titleColour)
        result.putInt("titleBackgroundColour", this.titleBackgroundColour)
        result.putInt("backButtonColour", this.backButtonColour)
        result.putString("loginUrl", this.loginUrl)
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  public companion object {
    /**
     * This delegates to NavigationActions rather than the local data class. Its defaults
     * repeat those of the local action below and should stay equal to them.
     */
    public fun actionGlobalToWebviewFragment(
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
     * The dismiss listener defaults to null, so the dialog can be opened without one.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? =
        null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Takes the same arguments as the global action but uses the fragment-local action id from the
     * nested class.
     */
    public fun actionBestBitsFragmentToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = ActionBestBitsFragmentToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }
}
