/*
 * Handles the mobile login error dialog on the cable home screen. Back press and the expiry button
 * end the session, clear mobile data, mark mobile as not loaded and return to the landing screen.
 * An action button retries the cable login or goes to the landing screen.
 */
package com.jalvador.converged.ui.cablehome

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.mainactivity.MainActivity

internal class MobileLoginDialogListener(private val fragment: CableHomeFragment) :
        MainActivity.DialogListener
{
    override fun onBackPressed() {
        fragment.isErrorDialogShowing = false
        JalvaDorApp.instance.sessionActive = false
        fragment.mainViewModel.clearAllMobileData()
        fragment.mainViewModel.setLoaded("MOBILE_LOADED", false)
        fragment.navigateToLandingScreen()
    }


    // isExpired and errorCode are not read, so every call takes the same path.
    override fun onDialogButtonClick(isExpired: Boolean, errorCode: ErrorCode?) {
        JalvaDorApp.instance.sessionActive = false
        fragment.mainViewModel.clearAllMobileData()
        fragment.mainViewModel.setLoaded("MOBILE_LOADED", false)
        fragment.navigateToLandingScreen()
    }

    // CABLE_TOKEN and DASHBOARD both retry the cable login; any other action goes to the landing
    // screen.
    override fun onDialogButtonClick(action: Action) {
        fragment.isErrorDialogShowing = false
        when(action)
        {
            Action.CABLE_TOKEN -> {fragment.makeCableLoginRequest()}
            Action.DASHBOARD -> {fragment.makeCableLoginRequest()}
            else -> {fragment.navigateToLandingScreen()}
        }
    }
    // Secondary link taps and help-shift button taps are no-ops.
    override fun onSecondaryLinkTapped() {}
    override fun onHelpShiftButtonClick(buttonIndex: Int) {
        // do nothing
    }
}
