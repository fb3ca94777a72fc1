/*
 * Builds the navigation requests that leave the mobile services screen, each pairing an action id
 * with a Bundle of arguments for the destination. The companion factories are the entry point:
 * most wrap their parameters in one of the nested data classes. A few return an
 * ActionOnlyNavDirections with no arguments, and two hand off to NavigationActions. Each nested
 * class exposes its fixed action id and builds a fresh Bundle from its fields whenever arguments
 * is read, so a caller typically passes the result straight to a NavController. No state is shared
 * between calls.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor means no instance is ever made; callers use only the companion factories
 * or construct the nested data classes directly.
 */
class MobileServicesFragmentDirections private constructor() {
  companion object {
    /**
     * The defaults match those of the data class, so calling with no arguments yields
     * currentCapPence -1, currentCapUsed -1.0F, capStartDate null and pendingCapPence -1, written
     * to the Bundle unchanged.
     */
    public fun actionMobileServicesFragmentToSpendCapFragment(
      currentCapPence: Int = -1,
      currentCapUsed: Float = -1.0F,
      capStartDate: String? = null,
      pendingCapPence: Int = -1
    ): NavDirections = ActionMobileServicesFragmentToSpendCapFragment(currentCapPence,
        currentCapUsed, capStartDate, pendingCapPence)

    public fun actionMobileServicesFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionMobileServicesFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * Unlike the webview action below, the action id and Bundle here come from NavigationActions,
     * so changing this file's argument keys has no effect on it.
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

    public fun actionMobileServicesFragmentToCableHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionMobileServicesFragmentToCableHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * ActionOnlyNavDirections carries only the action id, so the destination receives an empty
     * argument Bundle.
     */
    public fun actionMobileServicesFragmentToSpendControlInfoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileServicesFragment_to_spendControlInfoFragment)

    public fun actionMobileServicesFragmentToMobileLoginPickerFragment(deepLinkDestination: String?
        = null): NavDirections = ActionMobileServicesFragmentToMobileLoginPickerFragment(deepLinkDestination)

    public fun actionMobileServicesFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobileServicesFragmentToLandingFragment(deepLinkDestination)

    public fun actionMobileServicesFragmentToMoreFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileServicesFragment_to_moreFragment)

    public fun actionMobileServicesFragmentToWebViewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = ActionMobileServicesFragmentToWebViewFragment(url, title, titleColour,
        titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    public fun actionMobileServicesFragmentToMobileLoginFragment(deepLinkDestination: String? =
        null): NavDirections = ActionMobileServicesFragmentToMobileLoginFragment(deepLinkDestination)

    /**
     * Both the id and the arguments come from NavigationActions; nothing about the dialog is
     * defined in this file.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    public fun actionMobileServicesFragmentToChangeSecurityQuestionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileServicesFragment_to_changeSecurityQuestionFragment)

    public fun actionMobileServicesFragmentToBillingPreferencesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileServicesFragment_to_billingPreferencesFragment)

    /**
     * Passes a DismissListener through navigation arguments; whether it actually reaches the
     * Bundle depends on the type checks in the class's arguments getter.
     */
    public fun actionMobileServicesFragmentToAccountPickerDialogFragment(
      sourcePage: Int = -1,
      dismissListener: DismissListener? = null,
      noMsisdns: Boolean = false
    ): NavDirections = ActionMobileServicesFragmentToAccountPickerDialogFragment(sourcePage,
        dismissListener, noMsisdns)
  }

  /**
   * As a data class, two instances with the same four values are equal, and copy() can vary one
   * field while keeping the rest.
   */
  public data class ActionMobileServicesFragmentToSpendCapFragment(
    public val currentCapPence: Int = -1,
    public val currentCapUsed: Float = -1.0F,
    public val capStartDate: String? = null,
    public val pendingCapPence: Int = -1
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_spendCapFragment

    /**
     * A new Bundle is built on every read, so mutating a returned Bundle never changes this object
     * or later reads. The keys must match the argument names the destination reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("currentCapPence", this.currentCapPence)
        result.putFloat("currentCapUsed", this.currentCapUsed)
        // putString accepts null, so a null capStartDate still creates the key, with a null value.
        result.putString("capStartDate", this.capStartDate)
        result.putInt("pendingCapPence", this.pendingCapPence)
        return result
      }
  }

  /**
   * Has the same fields and keys as the cable home class below; only the action id differs.
   */
  public data class ActionMobileServicesFragmentToMobileHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_mobileHomeFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  public data class ActionMobileServicesFragmentToCableHomeFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_cableHomeFragment

    /**
     * Same key order and types as the mobile home Bundle, so a destination that reads both kinds
     * of arguments sees identical keys.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  /**
   * Just one nullable argument; with the default, the Bundle holds deepLinkDestination mapped to
   * null.
   */
  public data class ActionMobileServicesFragmentToMobileLoginPickerFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_mobileLoginPickerFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  public data class ActionMobileServicesFragmentToLandingFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_landingFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * url and title have no defaults and are non-null, so every caller must supply both. The colour
   * fields hold resource ids, not colour values.
   */
  public data class ActionMobileServicesFragmentToWebViewFragment(
    public val url: String,
    public val title: String,
    public val titleColour: Int = R.color.charcoal_grey,
    public val titleBackgroundColour: Int = R.color.white,
    public val backButtonColour: Int = R.color.vm_red,
    public val loginUrl: String? = null,
    public val redirectUrl: String? = null,
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_webViewFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Non-null url and title are always present in the Bundle; loginUrl and redirectUrl may be
        // stored as null entries.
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

  public data class ActionMobileServicesFragmentToMobileLoginFragment(
    public val deepLinkDestination: String? = null
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_mobileLoginFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  /**
   * The listener is a live object held in the arguments, not a plain value like the other fields.
   */
  public data class ActionMobileServicesFragmentToAccountPickerDialogFragment(
    public val sourcePage: Int = -1,
    public val dismissListener: DismissListener? = null,
    public val noMsisdns: Boolean = false
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_mobileServicesFragment_to_accountPickerDialogFragment

    public override val arguments: Bundle
      /**
       * The casts below only run inside branches that first confirm DismissListener implements the
       * target type, which is why the warning is suppressed.
       */
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        result.putInt("sourcePage", this.sourcePage)
        // The check is made on the declared DismissListener type, not on the runtime class of the
        // instance. For example, if DismissListener extends neither Parcelable nor Serializable,
        // both branches are skipped. The Bundle then holds only sourcePage and noMsisdns, with no
        // dismissListener key, even when an implementation happens to be Parcelable.
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
          // A null listener casts to a null Parcelable? and is stored as a null entry under the
          // key.
          result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putSerializable("dismissListener", this.dismissListener as Serializable?)
        }
        // noMsisdns is written after the listener, so it is present whichever branch above was
        // taken.
        result.putBoolean("noMsisdns", this.noMsisdns)
        return result
      }
  }
}
