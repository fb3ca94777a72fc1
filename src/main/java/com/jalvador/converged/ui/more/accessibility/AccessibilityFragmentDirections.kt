/*
 * Creates the navigation directions for leaving the accessibility screen. A data class carries the
 * web view's arguments and packs them into a Bundle. The three sub-screen actions are
 * argument-free ActionOnlyNavDirections. The offline dialog and global web view actions simply
 * forward to NavigationActions. The fragment uses only the web view factory, passing its own
 * colours, and uses raw action ids for the sub-screens.
 */
package com.jalvador.converged.ui.more.accessibility

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The constructor is private, so callers only ever use the companion factories.
 */
class AccessibilityFragmentDirections private constructor() {
  /**
   * As a data class, two instances are equal when all seven fields match.
   */
  public data class ActionAccessibilityFragmentToWebViewFragment(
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
     * This must name an action that the navigation graph defines from the accessibility screen, or
     * navigate throws.
     */
    public override val actionId: Int
      get() = R.id.action_accessibilityFragment_to_webViewFragment

    /**
     * A new Bundle is built on each read. Its string keys must match the argument names the web
     * view destination expects. A null loginUrl or redirectUrl is stored as a null string rather
     * than being left out.
     */
    public override val arguments: Bundle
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
     * Global action that delegates to NavigationActions. Its defaults repeat the ones
     * above, so change both together.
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
        redirectUrl = redirectUrl,
    )

    /**
     * Forwards to NavigationActions unchanged, and the listener defaults to null when the caller
     * has nothing to notify.
     */
    public fun actionToOfflineDialog(title: String,
      dismissListener: DismissListener? = null): NavDirections =
        NavigationActions.actionToOfflineDialog(title = title,
        dismissListener = dismissListener)

    /**
     * These carry no arguments, so their arguments Bundle is empty.
     */
    public fun actionAccessibilityFragmentToMagnificationFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accessibilityFragment_to_magnificationFragment)

    public fun actionAccessibilityFragmentToScreenReaderFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accessibilityFragment_to_screenReaderFragment)

    public fun actionAccessibilityFragmentToFontSizeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accessibilityFragment_to_fontSizeFragment)

    /**
     * With only url and title given, the result has a charcoal grey title on white and a red back
     * button. These are the same defaults the data class declares.
     */
    @SuppressLint("RestrictedApi")
    public fun actionAccessibilityFragmentToWebViewFragment(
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
    ): NavDirections = ActionAccessibilityFragmentToWebViewFragment(url = url,
        title = title, titleColour = titleColour,
        titleBackgroundColour = titleBackgroundColour, backButtonColour = backButtonColour,
        loginUrl = loginUrl, redirectUrl = redirectUrl)
  }
}
