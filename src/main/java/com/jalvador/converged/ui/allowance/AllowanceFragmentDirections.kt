/*
 * Builds the navigation actions that lead away from the allowance screen. The companion's factory
 * functions wrap their arguments in the data-class actions below, in an ActionOnlyNavDirections,
 * or delegate to NavigationActions. Each action pairs a fixed action id with a Bundle built from
 * its properties. The navigator reads both together, so each Bundle key must match the argument
 * name its destination reads.
 */
package com.jalvador.converged.ui.allowance

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.offerings.Offering
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

/**
 * The private constructor means the class is never instantiated; callers use only the companion
 * functions.
 */
class AllowanceFragmentDirections private constructor() {
  companion object {
    /**
     * Both arguments are always put in the Bundle, so the defaults still reach the destination: a
     * null deep link string and no animation.
     */
    fun actionAllowanceFragmentToMobileHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false
    ): NavDirections =
        ActionAllowanceFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionAllowanceFragmentToBuyAddOnFragment(
      offering: Offering,
      refreshDate: String?,
      tariffType: String?,
      origin: String
    ): NavDirections = ActionAllowanceFragmentToBuyAddOnFragment(offering, refreshDate, tariffType, origin)

    /**
     * This destination takes no arguments, so the action carries only its id and an empty Bundle.
     */
    fun actionAllowanceFragmentToDataGuideFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_allowanceFragment_to_dataGuideFragment)

    fun actionAllowanceFragmentToWebViewFragment(
      url: String,
      title: String,
      @ColorRes titleColour: Int = R.color.charcoal_grey,
      @ColorRes titleBackgroundColour: Int = R.color.white,
      @ColorRes backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = ActionAllowanceFragmentToWebViewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    /**
     * The action id and argument handling for this call live in NavigationActions, not in this
     * class.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null): NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * This takes the same parameters as the allowance-to-web-view action, but it delegates to
     * NavigationActions, so the action id comes from there.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      @ColorRes titleColour: Int = R.color.charcoal_grey,
      @ColorRes titleBackgroundColour: Int = R.color.white,
      @ColorRes backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)
  }

  data class ActionAllowanceFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_allowanceFragment_to_mobileHomeFragment

    /**
     * The getter builds a new Bundle on each read, so changing a returned Bundle does not affect
     * later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null deepLinkDestination is still stored under its key, with a null value.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class ActionAllowanceFragmentToBuyAddOnFragment(
    val offering: Offering,
    val refreshDate: String?,
    val tariffType: String?,
    val origin: String
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_allowanceFragment_to_buyAddOnFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is on the declared Offering class, not on the runtime object. Parcelable wins
        // if Offering implements both interfaces. If it implements neither, the exception is
        // thrown when arguments is read, not when the action is built.
        if (Parcelable::class.java.isAssignableFrom(Offering::class.java)) {
          result.putParcelable("offering", this.offering as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Offering::class.java)) {
          result.putSerializable("offering", this.offering as Serializable)
        } else {
            throw UnsupportedOperationException("${Offering::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
          }
        // The nullable refreshDate and tariffType are stored even when null, while origin is
        // always non-null.
        result.putString("refreshDate", this.refreshDate)
        result.putString("tariffType", this.tariffType)
        result.putString("origin", this.origin)
        return result
      }
  }

  data class ActionAllowanceFragmentToWebViewFragment(
    val url: String,
    val title: String,
    @ColorRes val titleColour: Int = R.color.charcoal_grey,
    @ColorRes val titleBackgroundColour: Int = R.color.white,
    @ColorRes val backButtonColour: Int = R.color.vm_red,
    val loginUrl: String? = null,
    val redirectUrl: String? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_allowanceFragment_to_webViewFragment

    override val arguments: Bundle
      get() {
        // The three colour resource ids are stored as plain ints under their own keys.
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
}
