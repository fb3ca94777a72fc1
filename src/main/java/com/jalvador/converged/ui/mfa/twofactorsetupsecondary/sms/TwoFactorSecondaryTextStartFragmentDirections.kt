/*
 * Builds the navigation requests the two-factor text setup start screen can issue. Each nested
 * data class pairs a fixed action id from R with its arguments packed into a Bundle under string
 * keys. The companion's factory functions are the way to get these objects, and they return them
 * typed only as NavDirections. Two of the factories pass straight through to NavigationActions for
 * shared destinations.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means this class is never instantiated; it only groups the nested
 * classes and the companion factories.
 */
class TwoFactorSecondaryTextStartFragmentDirections private constructor() {
  data class ActionTwoFactorSecondaryTextStartFragmentToTwoFactorHelpFragment(
    val setupMethod: String
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_twoFactorSecondaryTextStartFragment_to_twoFactorHelpFragment

    /**
     * A new Bundle is built on every read, so callers never share a mutable bundle. The keys are
     * plain strings, so the receiving side must spell them exactly the same.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        return result
      }
  }

  data class ActionTwoFactorSecondaryTextStartFragmentToTwoFactorContactUserFragment(
    val setupMethod: String,
    val pairingSessionId: String,
    val phoneNumber: String
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_twoFactorSecondaryTextStartFragment_to_twoFactorContactUserFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        result.putString("pairingSessionId", this.pairingSessionId)
        result.putString("phoneNumber", this.phoneNumber)
        return result
      }
  }

  /**
   * Both arguments have defaults. With no arguments, the bundle holds deepLinkDestination as null
   * and animateHomeScreen as false, because putString stores a null value under its key.
   */
  data class ActionTwoFactorSecondaryTextStartFragmentToCableHomeFragmentFragment(
    val deepLinkDestination: String? = null,
    val animateHomeScreen: Boolean = false
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_twoFactorSecondaryTextStartFragment_to_cableHomeFragmentFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  companion object {
    /**
     * The colour parameters default to colour resource ids. Every argument goes to
     * NavigationActions unchanged and in the same order.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
      url, title, titleColour, titleBackgroundColour, backButtonColour, loginUrl, redirectUrl
    )

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections =
        NavigationActions.actionToOfflineDialog(title, dismissListener)

    public fun actionTwoFactorSecondaryTextStartFragmentToTwoFactorHelpFragment(setupMethod: String):
        NavDirections =
        ActionTwoFactorSecondaryTextStartFragmentToTwoFactorHelpFragment(setupMethod)

    public fun
        actionTwoFactorSecondaryTextStartFragmentToTwoFactorContactUserFragment(setupMethod: String,
        pairingSessionId: String, phoneNumber: String): NavDirections =
        ActionTwoFactorSecondaryTextStartFragmentToTwoFactorContactUserFragment(setupMethod,
        pairingSessionId, phoneNumber)

    /**
     * These defaults repeat the data class defaults. Calling with no arguments therefore gives the
     * same result as constructing the class directly.
     */
    public fun actionTwoFactorSecondaryTextStartFragmentToCableHomeFragmentFragment(
      deepLinkDestination: String? = null,
      animateHomeScreen: Boolean = false,
    ): NavDirections =
        ActionTwoFactorSecondaryTextStartFragmentToCableHomeFragmentFragment(deepLinkDestination,
        animateHomeScreen)
  }
}
