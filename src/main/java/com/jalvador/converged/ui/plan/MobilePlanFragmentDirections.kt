/*
 * Builds the navigation requests that the mobile plan screen can issue, each pairing an action id
 * from R with the arguments its destination reads. Actions that carry arguments are data classes
 * whose arguments getter packs their properties into a Bundle under fixed string keys, and the
 * destination must read those same keys back. Actions without arguments use
 * ActionOnlyNavDirections. Two helpers hand off to NavigationActions instead of using an action id
 * of this screen. Callers go through the companion's factory functions and pass the NavDirections
 * they return to navigation, which reads actionId and then arguments.
 */
package com.jalvador.converged.ui.plan

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor means this class is never instantiated, so only its nested classes and
 * companion functions are used.
 */
class MobilePlanFragmentDirections private constructor() {
  /**
   * With no arguments, sourcePage is -1, no listener is passed, and noMsisdns is false.
   */
  data class ActionMobilePlanFragmentToAccountPickerDialogFragment(
    val sourcePage: Int = -1,
    val dismissListener: DismissListener? = null,
    val noMsisdns: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_accountPickerDialogFragment

    /**
     * A new Bundle is built on every read, so changes made to a returned Bundle never reach this
     * object or later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("sourcePage", this.sourcePage)
        // The check tests the declared DismissListener type, not the value, so the same branch
        // runs when the listener is null. If that type is neither Parcelable nor Serializable, the
        // "dismissListener" key is left out entirely. Because the type is known to match, the cast
        // in the chosen branch cannot fail for any instance.
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putSerializable("dismissListener", this.dismissListener as Serializable?)
        }
        result.putBoolean("noMsisdns", this.noMsisdns)
        return result
      }
  }

  /**
   * url and title have no defaults and must always be given. The three colour parameters are
   * resource ids from R.color, not resolved colour values.
   */
  data class ActionMobilePlanFragmentToWebViewFragment(
    val url: String,
    val title: String,
    val titleColour: Int = R.color.charcoal_grey,
    val titleBackgroundColour: Int = R.color.white,
    val backButtonColour: Int = R.color.vm_red,
    val loginUrl: String? = null,
    val redirectUrl: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_webViewFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("url", this.url)
        result.putString("title", this.title)
        result.putInt("titleColour", this.titleColour)
        result.putInt("titleBackgroundColour", this.titleBackgroundColour)
        result.putInt("backButtonColour", this.backButtonColour)
        // A null loginUrl or redirectUrl is still stored under its key, so the destination finds
        // the key present with a null value.
        result.putString("loginUrl", this.loginUrl)
        result.putString("redirectUrl", this.redirectUrl)
        return result
      }
  }

  /**
   * The only argument is the optional deepLinkDestination string, stored even when null.
   */
  data class ActionMobilePlanFragmentToMobilePickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_mobilePickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * This class uses the same two keys as the mobile home action and differs only in actionId. For
   * example, (null, true) yields a Bundle with a null deepLinkDestination and animateHomeScreen
   * set to true.
   */
  data class ActionMobilePlanFragmentToCableHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_cableHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class ActionMobilePlanFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_mobileHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * The landing, mobile login and login picker actions below have the same shape: a single
   * nullable deepLinkDestination under the same key, with a different actionId.
   */
  data class ActionMobilePlanFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_landingFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionMobilePlanFragmentToMobileLoginFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_mobileLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionMobilePlanFragmentToMobileLoginPickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mobilePlanFragment_to_mobileLoginPickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Every function here returns the NavDirections interface, so callers never depend on which
   * class holds the arguments.
   */
  companion object {
    /**
     * ActionOnlyNavDirections carries only the id, so the loading destination receives an empty
     * argument Bundle.
     */
    fun actionMobilePlanFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobilePlanFragment_to_loadingFragment)

    /**
     * Goes through NavigationActions rather than an action id defined here.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The defaults repeat those of the data class. A call with no arguments therefore builds a
     * request equal to ActionMobilePlanFragmentToAccountPickerDialogFragment(-1, null, false).
     */
    fun actionMobilePlanFragmentToAccountPickerDialogFragment(
      sourcePage: Int = -1,
      dismissListener: DismissListener? = null,
      noMsisdns: Boolean = false
    ): NavDirections = ActionMobilePlanFragmentToAccountPickerDialogFragment(
        sourcePage,
        dismissListener,
        noMsisdns
        )

    /**
     * The buy data, cost breakdown, FAQ, spend controls, more and plan change actions pass no
     * arguments, only their action ids.
     */
    fun actionMobilePlanFragmentToBuyDataDialog(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobilePlanFragment_to_buyDataDialog)

    fun actionMobilePlanFragmentToCostBreakdownFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobilePlanFragment_to_costBreakdownFragment)

    fun actionMobilePlanFragmentToFmcFaqFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobilePlanFragment_to_fmcFaqFragment)

    /**
     * This takes the same arguments as the web view action below but goes through
     * NavigationActions instead of this fragment's own action id.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
        url,
        title,
        titleColour,
        titleBackgroundColour,
        backButtonColour,
        loginUrl,
        redirectUrl
        )

    /**
     * Arguments are forwarded in order, so the defaults here must stay in step with the data class
     * for a call with no arguments to behave the same either way.
     */
    fun actionMobilePlanFragmentToMobileHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false
    ): NavDirections = ActionMobilePlanFragmentToMobileHomeFragment(deepLinkDestination,
        animateHomeScreen)

    fun actionMobilePlanFragmentToSpendControlsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobilePlanFragment_to_spendControlsFragment)

    fun actionMobilePlanFragmentToCableHomeFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false
    ): NavDirections = ActionMobilePlanFragmentToCableHomeFragment(deepLinkDestination,
        animateHomeScreen)

    fun actionMobilePlanFragmentToMoreFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobilePlanFragment_to_moreFragment)

    fun actionMobilePlanFragmentToPlanChangeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobilePlanFragment_to_planChangeFragment)

    /**
     * This takes the same parameters and defaults as actionGlobalToWebviewFragment but uses this
     * screen's own action id. Both keep "url" and "title" required.
     */
    fun actionMobilePlanFragmentToWebViewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = ActionMobilePlanFragmentToWebViewFragment(
        url,
        title,
        titleColour,
        titleBackgroundColour,
        backButtonColour,
        loginUrl,
        redirectUrl
        )

    fun actionMobilePlanFragmentToMobilePickerFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobilePlanFragmentToMobilePickerFragment(deepLinkDestination)

    fun actionMobilePlanFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobilePlanFragmentToLandingFragment(deepLinkDestination)

    fun actionMobilePlanFragmentToMobileLoginFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobilePlanFragmentToMobileLoginFragment(deepLinkDestination)

    /**
     * As with the other deep link actions, leaving deepLinkDestination out stores null under its
     * key rather than omitting the key.
     */
    fun actionMobilePlanFragmentToMobileLoginPickerFragment(deepLinkDestination: String? = null):
        NavDirections =
            ActionMobilePlanFragmentToMobileLoginPickerFragment(deepLinkDestination)
  }
}
