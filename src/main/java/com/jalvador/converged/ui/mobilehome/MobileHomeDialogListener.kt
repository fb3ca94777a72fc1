/*
 * Reacts to MainActivity dialog events for the mobile home screen. A button click carrying an
 * error code, or a back press, calls the fragment's mobileSignOut and hides the activity's
 * navigation bar. Other events do nothing.
 */
package com.jalvador.converged.ui.mobilehome

import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.mainactivity.MainActivity

class MobileHomeDialogListener(private val fragment: MobileHomeFragment) : MainActivity.DialogListener {

    override fun onDialogButtonClick(action: Action) { }

    override fun onDialogButtonClick(isPositiveButton: Boolean, code: ErrorCode?) {
        // mobileSignOut runs before the cast, so it still happens even if the cast fails because
        // the fragment is detached or hosted by another activity.
        fragment.mobileSignOut()
        (fragment.activity as MainActivity).hideNavigationBar()
    }

    override fun onBackPressed() {
        fragment.mobileSignOut()
        (fragment.activity as MainActivity).hideNavigationBar()
    }

    override fun onSecondaryLinkTapped() {
    }

    override fun onHelpShiftButtonClick(id: Int) {}
}
