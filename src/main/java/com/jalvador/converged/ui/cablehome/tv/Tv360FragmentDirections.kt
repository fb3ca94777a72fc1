/*
 * Builds the navigation actions available from the TV 360 screen. Only the web-view action is
 * built here: a private data class holds its seven arguments and turns them into a Bundle keyed by
 * name. Its colour resources have defaults, and its login and redirect URLs default to null. The
 * outer constructor is private, so the companion is the only way to get directions, and it hands
 * the offline-dialog and global web-view actions to NavigationActions unchanged.
 */
package com.jalvador.converged.ui.cablehome.tv

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

class Tv360FragmentDirections private constructor() {
  /**
   * As a data class, two instances with equal arguments compare equal; it stays private behind the
   * factory, so callers see only NavDirections.
   */
  private data class ActionTv360FragmentToWebViewFragment(
    public val url: String,
    public val title: String,
    @ColorRes
    public val titleColour: Int = com.jalvador.android.youraccount.R.color.charcoal_grey,
    @ColorRes
    public val titleBackgroundColour: Int = com.jalvador.android.youraccount.R.color.white,
    @ColorRes
    public val backButtonColour: Int = com.jalvador.android.youraccount.R.color.vm_red,
    public val loginUrl: String? = null,
    public val redirectUrl: String? = null,
  ) : NavDirections {
    public override val actionId: Int
      get() = com.jalvador.android.youraccount.R.id.action_tv360Fragment_to_webViewFragment

    public override val arguments: Bundle
      /**
       * A new Bundle is built on each read; the keys must match the argument names the destination
       * reads, and null URLs are stored as null entries rather than left out.
       */
      @SuppressLint("RestrictedApi")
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
     * These defaults repeat the data class defaults, so leaving out every colour gives
     * charcoal_grey text on white with a vm_red back button.
     */
    public fun actionTv360FragmentToWebViewFragment(
      url: String,
      title: String,
      @ColorRes
      titleColour: Int = com.jalvador.android.youraccount.R.color.charcoal_grey,
      @ColorRes
      titleBackgroundColour: Int = com.jalvador.android.youraccount.R.color.white,
      @ColorRes
      backButtonColour: Int = com.jalvador.android.youraccount.R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = ActionTv360FragmentToWebViewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * This takes the same parameters and defaults as the local action, but the result comes from
     * NavigationActions instead of this screen's action id.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      @ColorRes
      titleColour: Int = com.jalvador.android.youraccount.R.color.charcoal_grey,
      @ColorRes
      titleBackgroundColour: Int = com.jalvador.android.youraccount.R.color.white,
      @ColorRes
      backButtonColour: Int = com.jalvador.android.youraccount.R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }
}
