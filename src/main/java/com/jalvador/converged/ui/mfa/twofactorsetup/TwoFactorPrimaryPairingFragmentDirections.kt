/*
 * Builds navigation actions that leave the primary pairing screen. The data class packs the
 * success screen's arguments into a Bundle. The companion object is the only way to obtain
 * actions, and two of its factories pass straight through to NavigationActions.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

/**
 * The private constructor means the class is never instantiated; only its nested class and
 * companion are used.
 */
class TwoFactorPrimaryPairingFragmentDirections private constructor() {
  data class ActionTwoFactorPrimaryPairingFragmentToTwoFactorSetupPrimarySuccessFragment(
    val isAppPrimary: Boolean = true,
    val primaryMethod: String?
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_twoFactorPrimaryPairingFragment_to_twoFactorSetupPrimarySuccessFragment

    /**
     * A new Bundle is built on every read; the key strings must match the destination's declared
     * argument names for it to receive them.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("isAppPrimary", this.isAppPrimary)
        // A null primaryMethod is stored as a null string, so the destination has to accept a
        // missing value.
        result.putString("primaryMethod", this.primaryMethod)
        return result
      }
  }

  companion object {
    fun actionGlobalToWebviewFragment(
      url: String,
      title: String,
      titleColour: Int = R.color.charcoal_grey,
      titleBackgroundColour: Int = R.color.white,
      backButtonColour: Int = R.color.vm_red,
      loginUrl: String? = null,
      redirectUrl: String? = null,
    ): NavDirections =
      NavigationActions.actionGlobalToWebviewFragment(url, title, titleColour,
          titleBackgroundColour, backButtonColour, loginUrl, redirectUrl)

    fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title, dismissListener)

    /**
     * This action carries no arguments, only the action id.
     */
    fun actionTwoFactorPrimaryPairingFragmentToTwoFactorSetupConfirmFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorPrimaryPairingFragment_to_twoFactorSetupConfirmFragment)

    /**
     * isAppPrimary defaults to true, but primaryMethod has no default, so callers must pass it,
     * even as null. For example, primaryMethod = "x" gives a bundle of isAppPrimary = true and
     * primaryMethod = "x".
     */
    fun actionTwoFactorPrimaryPairingFragmentToTwoFactorSetupPrimarySuccessFragment(
      isAppPrimary: Boolean = true,
      primaryMethod: String?,
    ): NavDirections =
        ActionTwoFactorPrimaryPairingFragmentToTwoFactorSetupPrimarySuccessFragment(isAppPrimary,
            primaryMethod)
  }
}
