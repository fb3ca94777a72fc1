/*
 * Builds the navigation requests that leave the secondary-email start screen for the help screen,
 * the OTP screen, the home screen, a web view or an offline dialog. Each nested data class pairs a
 * fixed action resource id with an argument Bundle built from its own properties. The companion
 * factories hand those classes back typed only as NavDirections. The web view and offline dialog
 * requests come from NavigationActions instead.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor leaves the companion object as the only way to obtain directions from
 * this class.
 */
class TwoFactorSecondaryEmailStartFragmentDirections private constructor() {
  public data class ActionTwoFactorSecondaryEmailStartFragmentToTwoFactorHelpFragment(
    public val setupMethod: String,
  ) : NavDirections {
    /**
     * The navigation controller resolves this id against the navigation graph to choose the
     * destination screen.
     */
    public override val actionId: Int =
        R.id.action_twoFactorSecondaryEmailStartFragment_to_twoFactorHelpFragment

    public override val arguments: Bundle
      get() {
        // A new Bundle is built on every read of arguments, so changing one returned Bundle does
        // not alter later reads.
        val result = Bundle()
        // Each Bundle key has to match the argument name the destination reads, or the value will
        // not be found there.
        result.putString("setupMethod", this.setupMethod)
        return result
      }
  }

  public data class ActionTwoFactorSecondaryEmailStartFragmentToTwoFactorOtpFragment(
    public val setupMethod: String,
    public val phoneNumberOrEmail: String,
    public val pairingSessionId: String,
    public val isNewEmail: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_twoFactorSecondaryEmailStartFragment_to_twoFactorOtpFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
        result.putString("pairingSessionId", this.pairingSessionId)
        // The flag is written even when it is false, so the OTP screen always receives an explicit
        // value under this key.
        result.putBoolean("isNewEmail", this.isNewEmail)
        return result
      }
  }

  public data class ActionTwoFactorSecondaryEmailStartFragmentToCableHomeFragmentFragment(
    public val deepLinkDestination: String? = null,
    public val animateHomeScreen: Boolean = false,
  ) : NavDirections {
    public override val actionId: Int =
        R.id.action_twoFactorSecondaryEmailStartFragment_to_cableHomeFragmentFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null destination is still stored under the key, since putString accepts null values.
        result.putString("deepLinkDestination", this.deepLinkDestination)
        result.putBoolean("animateHomeScreen", this.animateHomeScreen)
        return result
      }
  }

  public companion object {
    /**
     * Global actions pass straight through to NavigationActions. Only the colour and URL
     * defaults are set here.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
        NavigationActions.actionGlobalToWebviewFragment(url = url, title = title, titleColour
        = titleColour, titleBackgroundColour = titleBackgroundColour, backButtonColour =
        backButtonColour, loginUrl = loginUrl, redirectUrl = redirectUrl)

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title = title,
        dismissListener = dismissListener)

    /**
     * Because these are data classes, two calls with equal arguments return equal objects.
     */
    public fun actionTwoFactorSecondaryEmailStartFragmentToTwoFactorHelpFragment(setupMethod: String): NavDirections =
        ActionTwoFactorSecondaryEmailStartFragmentToTwoFactorHelpFragment(setupMethod)

    public fun actionTwoFactorSecondaryEmailStartFragmentToTwoFactorOtpFragment(
      setupMethod: String,
      phoneNumberOrEmail: String,
      pairingSessionId: String,
      isNewEmail: Boolean = false,
    ): NavDirections = ActionTwoFactorSecondaryEmailStartFragmentToTwoFactorOtpFragment(setupMethod,
        phoneNumberOrEmail, pairingSessionId, isNewEmail)

    /**
     * These defaults match the constructor's, so calling this with no arguments gives no deep link
     * and no home-screen animation.
     */
    public
        fun actionTwoFactorSecondaryEmailStartFragmentToCableHomeFragmentFragment(deepLinkDestination:
        String? = null, animateHomeScreen: Boolean = false): NavDirections =
        ActionTwoFactorSecondaryEmailStartFragmentToCableHomeFragmentFragment(deepLinkDestination,
        animateHomeScreen)
  }
}
