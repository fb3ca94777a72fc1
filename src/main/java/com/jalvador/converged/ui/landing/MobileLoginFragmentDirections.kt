/*
 * Builds the navigation directions used to leave the mobile login screen. Each nested data class
 * pairs a fixed action id with a fresh Bundle of its arguments, built anew on every read of
 * arguments. The companion functions are the entry points callers use, and each returns its result
 * typed only as NavDirections. An action with no arguments uses ActionOnlyNavDirections, while the
 * offline dialog and webview actions are handed on to NavigationActions. The Bundle keys must
 * match the argument names the destination reads back.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions
import java.io.Serializable

/**
 * The private constructor means the class is never instantiated; only its companion functions and
 * nested classes are used.
 */
class MobileLoginFragmentDirections private constructor() {
  data class ActionMobileLoginFragmentToMobilePickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_mobileLoginFragment_to_mobilePickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Bundle.putString accepts null, so the key is always present, holding null when no deep
        // link was given.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionMobileLoginFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_mobileLoginFragment_to_mobileHomeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        // Both values are always written, so the destination sees animateHomeScreen as false
        // unless the caller set it.
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  data class ActionMobileLoginFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_mobileLoginFragment_to_landingFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionMobileLoginFragmentToMobileLoginPickerFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_mobileLoginFragment_to_mobileLoginPickerFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        return result
      }
  }

  data class ActionMobileLoginFragmentToAccountPickerDialogFragment(
    val sourcePage: Int = -1,
    val dismissListener: DismissListener? = null,
    val noMsisdns: Boolean = false
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_mobileLoginFragment_to_accountPickerDialogFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The default of -1 is written as-is; the code gives it no other handling.
        result.putInt("sourcePage", this.sourcePage)
        // The test is on the declared DismissListener class, not the instance, so the same branch
        // runs on every call. If the type is Parcelable it is put as a parcelable, otherwise as a
        // serializable if it is one, and if it is neither no dismissListener key is written at
        // all. A null listener is stored as null under the key whenever a branch runs.
        if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putParcelable("dismissListener", this.dismissListener as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(DismissListener::class.java)) {
          result.putSerializable("dismissListener", this.dismissListener as Serializable?)
        }
        result.putBoolean("noMsisdns", this.noMsisdns)
        return result
      }
  }

  companion object {
    /**
     * Each factory passes its defaults straight to the matching data class, so calling it with no
     * arguments gives the same result as the class defaults.
     */
    fun actionMobileLoginFragmentToMobilePickerFragment(deepLinkDestination: String? = null):
        NavDirections =
        ActionMobileLoginFragmentToMobilePickerFragment(deepLinkDestination)

    fun actionMobileLoginFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionMobileLoginFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    /**
     * With no arguments, ActionOnlyNavDirections carries only the action id and an empty Bundle.
     */
    fun actionMobileLoginFragmentToEcareHelpFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mobileLoginFragment_to_ecareHelpFragment)

    fun actionMobileLoginFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobileLoginFragmentToLandingFragment(deepLinkDestination)

    fun actionMobileLoginFragmentToMobileLoginPickerFragment(deepLinkDestination: String? = null):
        NavDirections = ActionMobileLoginFragmentToMobileLoginPickerFragment(deepLinkDestination)

    fun actionMobileLoginFragmentToAccountPickerDialogFragment(sourcePage: Int = -1,
        dismissListener: DismissListener? = null, noMsisdns: Boolean = false): NavDirections =
        ActionMobileLoginFragmentToAccountPickerDialogFragment(sourcePage, dismissListener, noMsisdns)

    /**
     * The title and listener are handed on unchanged to the shared action in NavigationActions.
     */
    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * The colour defaults are resource ids, not colour values. Every argument is passed by name,
     * so two Int or two String parameters cannot be swapped by position.
     */
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(
            url = url,
            title = title,
            titleColour = titleColour,
            titleBackgroundColour = titleBackgroundColour,
            backButtonColour = backButtonColour,
            loginUrl = loginUrl,
            redirectUrl = redirectUrl,
        )
  }
}
