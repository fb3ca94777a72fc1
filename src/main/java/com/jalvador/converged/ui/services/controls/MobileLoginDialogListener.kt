/*
 * Handles MainActivity dialog callbacks for a SpendControlsFragment. The boolean click and the
 * back press end the app session, reset the view model's mobile state, navigate away and hide the
 * navigation bar. The other callbacks do nothing.
 */
package com.jalvador.converged.ui.services.controls

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.mainactivity.MainActivity

// Both the dialog button and back press drop the mobile data and return to the landing screen.
class MobileLoginDialogListener(private val fragment: SpendControlsFragment) : MainActivity.DialogListener {

    /**
     * Action-based clicks are ignored, and only the other overload resets state.
     */
    override fun onDialogButtonClick(action: Action) {
    }

    /**
     * Runs the same reset whatever positive and identifier hold.
     */
    override fun onDialogButtonClick(positive: Boolean, identifier: ErrorCode?) {
        JalvaDorApp.instance.sessionActive = false
        fragment.viewModel.clearAllMobileData()
        fragment.viewModel.setLoaded("MOBILE_LOADED", false)
        // The landing fragment receives mobileControls as its deepLinkDestination string argument.
        fragment.navController.navigate(
            SpendControlsFragmentDirections.actionSpendControlsFragmentToLandingFragment(
                deepLinkDestination = "mobileControls",
            ),
        )
        (fragment.activity as? MainActivity)?.hideNavigationBar()
    }

    /**
     * Mirrors the button handler step for step, so any change must be made in both.
     */
    override fun onBackPressed() {
        JalvaDorApp.instance.sessionActive = false
        fragment.viewModel.clearAllMobileData()
        fragment.viewModel.setLoaded("MOBILE_LOADED", false)
        fragment.navController.navigate(
            SpendControlsFragmentDirections.actionSpendControlsFragmentToLandingFragment(
                deepLinkDestination = "mobileControls",
            ),
        )
        (fragment.activity as? MainActivity)?.hideNavigationBar()
    }

    override fun onHelpShiftButtonClick(buttonTappedIndex: Int) {
    }

    override fun onSecondaryLinkTapped() {
    }
}
