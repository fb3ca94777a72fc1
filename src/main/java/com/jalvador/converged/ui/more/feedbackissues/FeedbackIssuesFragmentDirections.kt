/*
 * Builds the navigation directions that leave the feedback issues screen. The one local action is
 * a data class that holds the webview arguments and writes them into a fresh Bundle each time the
 * navigation library reads `arguments`. The companion factory builds that class and returns it as
 * NavDirections. The global webview action and the offline dialog action are not built here but
 * passed straight to NavigationActions, so every screen gets the same result for them.
 */
package com.jalvador.converged.ui.more.feedbackissues

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor stops anyone making an instance, so the companion functions are the only
 * way in.
 */
class FeedbackIssuesFragmentDirections private constructor() {
  /**
   * Equality and hashing cover all seven fields, so two directions with the same url but different
   * colours are not equal.
   */
  data class ActionFeedbackIssuesFragmentToWebviewFragment(
    public val url: String,
    public val title: String,
    @ColorRes
    public val titleColour: Int = R.color.charcoal_grey,
    @ColorRes
    public val titleBackgroundColour: Int = R.color.white,
    @ColorRes
    public val backButtonColour: Int = R.color.vm_red,
    public val loginUrl: String? = null,
    public val redirectUrl: String? = null,
  ) : NavDirections {
    /**
     * The navigation graph looks this action id up to find the webview destination.
     */
    public override val actionId: Int
      get() = R.id.action_feedbackIssuesFragment_to_webviewFragment

    /**
     * The keys must match the argument names the webview destination reads. A null loginUrl or
     * redirectUrl is still stored under its key, as a null entry. The colour values are resource
     * ids, not resolved colours.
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
     * The arguments are passed by position, so their order must match the data class constructor.
     * The defaults here are the ones that apply, because the constructor's own defaults are never
     * used on this path.
     */
    public fun actionFeedbackIssuesFragmentToWebviewFragment(
      url: String,
      title: String,
      @ColorRes
      titleColour: Int = R.color.charcoal_grey,
      @ColorRes
      titleBackgroundColour: Int = R.color.white,
      @ColorRes
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        ActionFeedbackIssuesFragmentToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * Forwarded to NavigationActions with every argument passed by name.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      @ColorRes
      titleColour: Int = R.color.charcoal_grey,
      @ColorRes
      titleBackgroundColour: Int = R.color.white,
      @ColorRes
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
      url = url,
      title = title,
      titleColour = titleColour,
      titleBackgroundColour = titleBackgroundColour,
      backButtonColour = backButtonColour,
      loginUrl = loginUrl,
      redirectUrl = redirectUrl
    )

    /**
     * The listener is passed through untouched, and when it is left out it is null.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title = title,
        dismissListener = dismissListener)
  }
}
