/*
 * Builds the navigation actions that lead away from the cable bills screen, for use with the
 * Jetpack Navigation component. Actions that take arguments are data classes implementing
 * NavDirections. In each, actionId names the graph action, and arguments packs the fields into a
 * new Bundle under fixed keys every time it is read. Actions without arguments use
 * ActionOnlyNavDirections. Callers go through the companion object's factory functions, which
 * return the NavDirections type; the webview and offline dialog actions are delegated to
 * NavigationActions.
 */
package com.jalvador.converged.ui.bills.cable.bills

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import java.io.Serializable
import navigation.NavigationActions

/**
 * The private constructor prevents instances, so callers use the nested classes or the companion
 * functions.
 */
class CableBillsFragmentDirections private constructor() {
  data class ActionCableBillsFragmentToMobileHomeFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_cableBillsFragment_to_mobileHomeFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      // Keys must match the argument names the destination reads. A null deepLinkDestination is
      // stored as a null string under its key rather than left out.
      result.putString("deepLinkDestination", this.deepLinkDestination)
      result.putBoolean("animateHomeScreen", this.animateHomeScreen)
      return result
    }
  }

  data class ActionCableBillsFragmentToLandingFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_cableBillsFragment_to_landingFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("deepLinkDestination", this.deepLinkDestination)
      return result
    }
  }

  data class ActionCableBillsFragmentToMobileLoginFragment(
    val deepLinkDestination: String? = null
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_cableBillsFragment_to_mobileLoginFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("deepLinkDestination", this.deepLinkDestination)
      return result
    }
  }

  /**
   * sourcePage defaults to -1 when the caller does not supply one.
   */
  data class ActionCableBillsFragmentToAccountPickerDialogFragment(
    val sourcePage: Int = -1,
    val dismissListener: DismissListener? = null,
    val noMsisdns: Boolean = false
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_cableBillsFragment_to_accountPickerDialogFragment

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("sourcePage", this.sourcePage)
      // Chooses how to store the listener by checking DismissListener's type at run time.
      // Parcelable is tried first, then Serializable; if DismissListener is neither, nothing is
      // stored under the dismissListener key.
      if (Parcelable::class.java.isAssignableFrom(DismissListener::class.java)) {
        // The nullable cast lets a null listener pass through and be stored as null.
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
     * These destinations take no arguments, so the action id alone is enough.
     */
    fun actionCableBillsFragmentToBestBitsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableBillsFragment_to_bestBitsFragment)

    fun actionCableBillsFragmentToLoadingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableBillsFragment_to_loadingFragment)

    fun actionCableBillsFragmentToMoreFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_cableBillsFragment_to_moreFragment)

    /**
     * The defaults match the data class defaults, so a call with no arguments gives a null
     * destination and no home screen animation.
     */
    fun actionCableBillsFragmentToMobileHomeFragment(deepLinkDestination: String? = null,
        animateHomeScreen: Boolean = false): NavDirections =
        ActionCableBillsFragmentToMobileHomeFragment(deepLinkDestination, animateHomeScreen)

    fun actionCableBillsFragmentToLandingFragment(deepLinkDestination: String? = null):
        NavDirections = ActionCableBillsFragmentToLandingFragment(deepLinkDestination)

    fun actionCableBillsFragmentToMobileLoginFragment(deepLinkDestination: String? = null):
        NavDirections = ActionCableBillsFragmentToMobileLoginFragment(deepLinkDestination)

    fun actionCableBillsFragmentToAccountPickerDialogFragment(sourcePage: Int = -1,
        dismissListener: DismissListener? = null, noMsisdns: Boolean = false): NavDirections =
        ActionCableBillsFragmentToAccountPickerDialogFragment(sourcePage, dismissListener,
        noMsisdns)

    /**
     * Only url and title are required. The colour resources default to charcoal_grey for the
     * title, white for its background and vm_red for the back button, and all values are passed
     * unchanged to NavigationActions.
     */
    fun actionGlobalToWebviewFragment(
        url: String,
        title: String,
        @ColorRes titleColour: Int = R.color.charcoal_grey,
        @ColorRes titleBackgroundColour: Int = R.color.white,
        @ColorRes backButtonColour: Int = R.color.vm_red,
        loginUrl: String? = null,
        redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(
            url,
            title,
            titleColour,
            titleBackgroundColour,
            backButtonColour,
            loginUrl,
            redirectUrl
        )

    /**
     * Forwards the title and the optional listener unchanged to NavigationActions.
     */
    fun actionToOfflineDialog(
        title: String,
        dismissListener:DismissListener? = null,
    ): NavDirections = NavigationActions.actionToOfflineDialog(
        title,
        dismissListener
    )
  }
}
