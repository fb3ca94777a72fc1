/*
 * Describes the navigation actions available from the new-email screen. The nested data class
 * pairs the success-screen action id with setupMethod and phoneNumberOrEmail. It packs both values
 * into a Bundle each time its arguments are read. Of the three companion factories, one builds
 * that class, and the other two forward to NavigationActions for the global webview and
 * offline-dialog actions.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email

import android.os.Bundle
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor prevents instances, so callers use only the companion factories.
 */
public class TwoFactorSecondaryNewEmailFragmentDirections private constructor() {
  public data class ActionTwoFactorSecondaryNewEmailFragmentToTwoFactorSecondarySuccessFragment(
    public val setupMethod: String = "email",
    public val phoneNumberOrEmail: String
  ) : NavDirections {
    public override val actionId: Int = R.id.action_twoFactorSecondaryNewEmailFragment_to_twoFactorSecondarySuccessFragment

    /**
     * A new Bundle is built on every read, so changes made to a returned Bundle do not carry over
     * to the next read.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("setupMethod", this.setupMethod)
        result.putString("phoneNumberOrEmail", this.phoneNumberOrEmail)
        return result
      }
  }

  public companion object {
    /**
     * All arguments are forwarded unchanged, with default colours of charcoal grey, white and red.
     */
    public fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(
        url = url,
        title = title,
        titleColour = titleColour,
        titleBackgroundColour = titleBackgroundColour,
        backButtonColour = backButtonColour,
        loginUrl = loginUrl,
        redirectUrl = redirectUrl
    )

    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * Returns the data class typed as NavDirections, keeping the same "email" default for
     * setupMethod.
     */
    public fun actionTwoFactorSecondaryNewEmailFragmentToTwoFactorSecondarySuccessFragment(
      setupMethod: String = "email",
      phoneNumberOrEmail: String
    ): NavDirections =
        ActionTwoFactorSecondaryNewEmailFragmentToTwoFactorSecondarySuccessFragment(setupMethod,
        phoneNumberOrEmail)
  }
}
