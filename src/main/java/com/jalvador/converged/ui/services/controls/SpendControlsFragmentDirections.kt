/*
 * Builds the NavDirections for SpendControlsFragment's navigation actions, which callers hand to
 * NavController.navigate. Each nested data class fixes one action id. Reading its arguments gives
 * a fresh Bundle keyed by its property names. The companion functions construct those classes, or
 * wrap argument-free actions in ActionOnlyNavDirections. For the global web view and offline
 * dialog actions, the companion delegates to NavigationActions.
 */
package com.jalvador.converged.ui.services.controls

import android.os.Bundle

import androidx.annotation.ColorRes
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener

import navigation.NavigationActions

/**
 * The private constructor stops this outer class from being instantiated, so only its nested types
 * and companion are used.
 */
class SpendControlsFragmentDirections private constructor() {
  /**
   * deepLinkDestination defaults to null and is still written to the Bundle, so the key is always
   * present.
   */
  public data class ActionSpendControlsFragmentToMobilePickerFragment(
    public val deepLinkDestination: String? = null,
  ) : NavDirections {
    /**
     * The navigation graph id that NavController resolves to the target destination.
     */
    public override val actionId: Int =
        R.id.action_spendControlsFragment_to_mobilePickerFragment

    public override val arguments: Bundle
      get() {
        // A new Bundle on every read means callers can change it without affecting this object.
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * The three colour arguments are colour resource ids, not ARGB values. By default the title is
   * charcoal_grey on white and the back button is vm_red.
   */
  public data class ActionSpendControlsFragmentToWebViewFragment(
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
    public override val actionId: Int = R.id.action_spendControlsFragment_to_webViewFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        // Colours are stored as ints under keys matching the property names, and the receiving
        // destination must read them with those keys.
        result.putInt("titleColour", this.titleColour)
        result.putInt("titleBackgroundColour", this.titleBackgroundColour)
        result.putInt("backButtonColour", this.backButtonColour)
        // loginUrl and redirectUrl may be null, but their keys are still written.
        result.putString("loginUrl", this.loginUrl)
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  public data class ActionSpendControlsFragmentToMobileLoginFragment(
    public val deepLinkDestination: String? = null,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_spendControlsFragment_to_mobileLoginFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * MobileLoginDialogListener uses this with deepLinkDestination set to mobileControls.
   */
  public data class ActionSpendControlsFragmentToLandingFragment(
    public val deepLinkDestination: String? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_spendControlsFragment_to_landingFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  public companion object {
    /**
     * Actions without arguments use ActionOnlyNavDirections, whose arguments Bundle is empty.
     */
    public fun actionSpendControlsFragmentToSpendControlInfoFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_spendControlsFragment_to_spendControlInfoFragment)

    public fun actionSpendControlsFragmentToLoadingFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_spendControlsFragment_to_loadingFragment)

    /**
     * Returns the same value as calling the nested class constructor directly.
     */
    public fun actionSpendControlsFragmentToMobilePickerFragment(deepLinkDestination: String? =
        null): NavDirections = ActionSpendControlsFragmentToMobilePickerFragment(deepLinkDestination)

    public fun actionSpendControlsFragmentToWebViewFragment(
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
    ): NavDirections = ActionSpendControlsFragmentToWebViewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * For this global action, the id and Bundle come from NavigationActions rather than this
     * fragment's actions. The defaults declared here are passed through explicitly.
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
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * dismissListener is handed to NavigationActions unchanged, and null means no listener.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    public fun actionSpendControlsFragmentToMobileLoginFragment(deepLinkDestination: String? =
        null): NavDirections = ActionSpendControlsFragmentToMobileLoginFragment(deepLinkDestination)

    /**
     * A null deepLinkDestination still yields a Bundle holding that key with a null value.
     */
    public fun actionSpendControlsFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionSpendControlsFragmentToLandingFragment(deepLinkDestination)
  }
}
