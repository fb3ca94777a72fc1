/*
 * Builds the navigation requests that leave the one-time-code step of two-factor setup. Each
 * nested data class pairs a fixed action id with string arguments that it packs into a Bundle. The
 * companion's factory functions build these classes and return them typed as NavDirections. Two
 * companion functions instead forward to NavigationActions, one for the offline dialog and one for
 * the web view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor blocks instances of the outer class, so callers reach the factories only
 * through the companion.
 */
class TwoFactorOtpFragmentDirections private constructor() {
  data class ActionTwoFactorOtpFragmentToTwoFactorTipsFragment(
    public val setupMethod: String,
    public val pairingSessionId: String,
    public val phoneNumberOrEmail: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_twoFactorOtpFragment_to_twoFactorTipsFragment

    /**
     * Each read of arguments builds a new Bundle. The keys are the literal strings below, so
     * renaming a property leaves its key unchanged.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        result.putString("pairingSessionId", this.pairingSessionId)
        result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
        return result
      }
  }

  /**
   * setupMethod defaults to "email", so building this with only phoneNumberOrEmail = x stores
   * "email" under "setupMethod".
   */
  data class ActionTwoFactorOtpFragmentToTwoFactorSecondarySuccessFragment(
    public val setupMethod: String = "email",
    public val phoneNumberOrEmail: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_twoFactorOtpFragment_to_twoFactorSecondarySuccessFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
        return result
      }
  }

  data class ActionTwoFactorOtpFragmentToTwoFactorSecondaryNewEmailFragment(
    public val email: String
  ) : NavDirections {
    public override val actionId: Int
      get() = R.id.action_twoFactorOtpFragment_to_twoFactorSecondaryNewEmailFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this.email)
        return result
      }
  }

  public companion object {
    /**
     * dismissListener defaults to null and is handed to NavigationActions as given.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections {
          return NavigationActions.actionToOfflineDialog(title, dismissListener)
          }

    /**
     * The colours default to resource ids and both URLs default to null. All seven values are
     * forwarded positionally in the same order.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections {
          return NavigationActions.actionGlobalToWebviewFragment(
              url,
              title,
              titleColour,
              titleBackgroundColour,
              backButtonColour, loginUrl,
              redirectUrl)
          }

    public fun actionTwoFactorOtpFragmentToTwoFactorTipsFragment(
      setupMethod: String,
      pairingSessionId: String,
      phoneNumberOrEmail: String
    ): NavDirections = ActionTwoFactorOtpFragmentToTwoFactorTipsFragment(
        setupMethod,
        pairingSessionId,
        phoneNumberOrEmail
)

    /**
     * The defaulted setupMethod comes before the required parameter, so a one-argument call must
     * name phoneNumberOrEmail.
     */
    public fun actionTwoFactorOtpFragmentToTwoFactorSecondarySuccessFragment(
      setupMethod: String = "email",
      phoneNumberOrEmail: String
    ): NavDirections = ActionTwoFactorOtpFragmentToTwoFactorSecondarySuccessFragment(
        setupMethod,
        phoneNumberOrEmail
)

    /**
     * The resulting Bundle holds a single key, "email".
     */
    public fun actionTwoFactorOtpFragmentToTwoFactorSecondaryNewEmailFragment(email: String):
        NavDirections = ActionTwoFactorOtpFragmentToTwoFactorSecondaryNewEmailFragment(
        email
)
  }
}
