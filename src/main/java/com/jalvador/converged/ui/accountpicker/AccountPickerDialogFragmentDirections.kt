/*
 * Builds the navigation requests that leave the account picker dialog, each pairing a fixed action
 * resource id with the arguments that action carries. Callers use the companion's factory
 * functions, which all return plain NavDirections. Actions with arguments return one of the nested
 * data classes, which keep the values as fields and write them into a fresh Bundle only when
 * `arguments` is read. Actions without arguments return ActionOnlyNavDirections with just the id.
 * The two global actions are handed to NavigationActions unchanged.
 */
package com.jalvador.converged.ui.accountpicker

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import navigation.NavigationActions

/**
 * The private constructor means this outer class is never instantiated; it acts only as a
 * namespace for the nested directions and the companion factories.
 */
class AccountPickerDialogFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with the same deepLinkDestination are equal; actionId is
   * declared in the body, so it is left out of equals, but it is the same constant for every
   * instance anyway.
   */
  data class ActionAccountPickerDialogFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_landingFragment

    /**
     * Each read builds a new Bundle, so changing the returned Bundle does not alter this object or
     * later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null deepLinkDestination is still stored: the key exists in the Bundle with a null
        // value rather than being missing.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Carries the same deep link argument as the landing action plus an animation flag, and both
   * default so the call can take no arguments at all.
   */
  data class ActionAccountPickerDialogFragmentToCableHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_cableHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        // The Boolean is always written, so the receiver finds false under this key when the
        // caller left the default.
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * Mirrors the cable home action field for field and key for key; only the action id differs, so
   * a change to one argument set usually needs the same change here.
   */
  data class ActionAccountPickerDialogFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_mobileHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * The only argument here is a Boolean, so the Bundle always holds exactly one entry, false by
   * default.
   */
  data class ActionAccountPickerDialogFragmentToMobileServicesFragment(
    val profileTabSelected: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_mobileServicesFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("profileTabSelected", this.profileTabSelected)
        return result
      }
  }

  data class ActionAccountPickerDialogFragmentToMobilePickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_mobilePickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * errorCode has no default while isCable before it does, so a caller that wants isCable to stay
   * false must name the argument, as in errorCode = "x", which gives isCable false and errorCode
   * "x".
   */
  data class ActionAccountPickerDialogFragmentToExpiredLoginFragment(
    val isCable: Boolean = false,
    val errorCode: String?
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_expiredLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isCable", this.isCable)
        // errorCode may be null; like the deep link strings, a null is stored under the key rather
        // than the key being left out.
        result.putString("errorCode", this.errorCode)
        return result
      }
  }

  data class ActionAccountPickerDialogFragmentToMobileLoginFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_mobileLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionAccountPickerDialogFragmentToMobileLoginPickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_accountPickerDialogFragment_to_mobileLoginPickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * Each factory mirrors its class constructor, defaults included, and widens the result to
   * NavDirections, so callers see the interface and not the concrete type.
   */
  companion object {
    fun actionAccountPickerDialogFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionAccountPickerDialogFragmentToLandingFragment(deepLinkDestination)

    /**
     * The parameter order matches the constructor, so a positional call such as (true, "code")
     * gives isCable true and errorCode "code".
     */
    fun actionAccountPickerDialogFragmentToExpiredLoginFragment(isCable: Boolean = false, errorCode:
    String?): NavDirections = ActionAccountPickerDialogFragmentToExpiredLoginFragment(isCable,
        errorCode)

    fun actionAccountPickerDialogFragmentToCableHomeFragment(deepLinkDestination: String? = null,
    animateHomeScreen: Boolean = false): NavDirections =
        ActionAccountPickerDialogFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * Argument-free actions need no class of their own: ActionOnlyNavDirections carries just the
     * id and no arguments.
     */
    fun actionAccountPickerDialogFragmentToBillsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_billsFragment)

    fun actionAccountPickerDialogFragmentToCableBillsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_cableBillsFragment)

    fun actionAccountPickerDialogFragmentToMobileLoginFragment(deepLinkDestination: String? =
        null): NavDirections = ActionAccountPickerDialogFragmentToMobileLoginFragment(deepLinkDestination)

    fun actionAccountPickerDialogFragmentToMobileLoginPickerFragment(deepLinkDestination: String? =
        null): NavDirections = ActionAccountPickerDialogFragmentToMobileLoginPickerFragment(deepLinkDestination)

    fun actionAccountPickerDialogFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_loadingFragment)

    fun actionAccountPickerDialogFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionAccountPickerDialogFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionAccountPickerDialogFragmentToMobilePickerFragment(deepLinkDestination: String? =
        null): NavDirections = ActionAccountPickerDialogFragmentToMobilePickerFragment(deepLinkDestination)

    fun actionAccountPickerDialogFragmentToMobileBillsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_mobileBillsFragment)

    fun actionAccountPickerDialogFragmentToMobilePlanFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_mobilePlanFragment)

    fun actionAccountPickerDialogFragmentToSecurityLockFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_securityLockFragment)

    fun actionAccountPickerDialogFragmentToMobileServicesFragment(profileTabSelected: Boolean =
        false): NavDirections = ActionAccountPickerDialogFragmentToMobileServicesFragment(profileTabSelected)

    fun actionAccountPickerDialogFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_settingsFragment)

    fun actionAccountPickerDialogFragmentToPaygControlsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_paygControlsFragment)

    fun actionAccountPickerDialogFragmentToFmcFaqFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_fmcFaqFragment)

    /**
     * Like the other id-only factories, this returns a new object on each call, with nothing
     * cached between calls.
     */
    fun actionAccountPickerDialogFragmentToWrongNumberDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountPickerDialogFragment_to_wrongNumberDialogFragment)

    /**
     * The two global actions are passed straight through to NavigationActions, so they can be
     * reached from here without adding any extra argument handling.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
    NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The three colour defaults are colour resource ids, not colour values, and every argument is
     * forwarded in the same positional order, so adding a parameter here without matching the
     * order in NavigationActions would shift the values.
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
  }
}
