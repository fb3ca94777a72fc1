/*
 * Reacts to the mobile login dialog shown over the account picker. Back press and the dialog's
 * error button both end the session, clear mobile data, mark mobile as not loaded, navigate to the
 * landing screen and hide the navigation bar. The other callbacks do nothing.
 */
package com.jalvador.converged.ui.accountpicker

import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.mainactivity.MainActivity

class MobileLoginDialogListener(
    fragment: AccountPickerDialogFragment
) : MainActivity.DialogListener {

    private val fragment: AccountPickerDialogFragment  = fragment

    /**
     * The plain cast below throws if the activity is missing or is not a MainActivity, whereas
     * onDialogButtonClick uses as? and then skips hiding the bar.
     */
    override fun onBackPressed() {
        JalvaDorApp.instance.sessionActive = false
        fragment.mainViewModel.clearAllMobileData()
        fragment.mainViewModel.setLoaded("MOBILE_LOADED", false)
        val action =
            AccountPickerDialogFragmentDirections.actionAccountPickerDialogFragmentToLandingFragment()
        fragment.navController.navigate(action)
        (fragment.activity as MainActivity).hideNavigationBar()
    }

    /**
     * dismissed and code are not read, so every error button click takes the same path.
     */
    override fun onDialogButtonClick(dismissed: Boolean, code: ErrorCode?) {
        JalvaDorApp.instance.sessionActive = false
        fragment.mainViewModel.clearAllMobileData()
        fragment.mainViewModel.setLoaded("MOBILE_LOADED", false)
        val action =
            AccountPickerDialogFragmentDirections.actionAccountPickerDialogFragmentToLandingFragment()
        fragment.navController.navigate(action)
        (fragment.activity as? MainActivity)?.hideNavigationBar()
    }

    override fun onDialogButtonClick(action: Action) {}

    override fun onSecondaryLinkTapped() {}

    override fun onHelpShiftButtonClick(action: Int) {}

}
