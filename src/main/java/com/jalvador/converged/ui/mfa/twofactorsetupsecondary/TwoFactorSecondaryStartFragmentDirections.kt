/*
 * Builds the NavDirections used to leave the backup-method start screen. Three of them carry only
 * a fixed action id with no arguments. Two more forward unchanged to NavigationActions, for an
 * offline dialog and a web view. The private constructor leaves the companion as the only way in.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.accountpicker.DismissListener
import navigation.NavigationActions

public class TwoFactorSecondaryStartFragmentDirections private constructor() {
  public companion object {
    /**
     * ActionOnlyNavDirections carries the action id and an empty argument bundle. The navigation
     * graph decides the destination.
     */
    public fun actionTwoFactorSecondaryStartFragmentToTwoFactorSecondaryTextStartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSecondaryStartFragment_to_twoFactorSecondaryTextStartFragment)

    public fun actionTwoFactorSecondaryStartFragmentToTwoFactorSecondaryEmailStartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSecondaryStartFragment_to_twoFactorSecondaryEmailStartFragment)

    public fun actionTwoFactorSecondaryStartFragmentToTwoFactorSecondaryPhoneStartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_twoFactorSecondaryStartFragment_to_twoFactorSecondaryPhoneStartFragment)

    /**
     * dismissListener defaults to null and is passed through as is.
     */
    public fun actionToOfflineDialog(title: String, dismissListener: DismissListener? = null):
        NavDirections = NavigationActions.actionToOfflineDialog(title,dismissListener)

    /**
     * The colour defaults are resource ids, not colour values. loginUrl and redirectUrl default to
     * null, and all seven arguments are forwarded in the same order.
     */
    public fun actionGlobalToWebviewFragment(
        url: String,
        title: String,
        titleColour: Int = R.color.charcoal_grey,
        titleBackgroundColour: Int = R.color.white,
        backButtonColour: Int = R.color.vm_red,
        loginUrl: String? = null,
        redirectUrl: String? = null
    ): NavDirections = NavigationActions.actionGlobalToWebviewFragment(url,title,titleColour,titleBackgroundColour,backButtonColour,loginUrl,redirectUrl)
  }
}
