/*
 * Handles the sign-out dialog opened from the account picker. The primary button shows the loading
 * dialog and signs out about one second later, the second button opens the security lock screen,
 * and the negative button does nothing.
 */
package com.jalvador.converged.ui.accountpicker

import android.os.Handler
import android.os.Looper
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.cablehome.SignOutDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import logging.Logger

class SignOutListener(
    fragment: AccountPickerDialogFragment
) : SignOutDialogFragment.DialogListener {

    private val fragment: AccountPickerDialogFragment  = fragment

    override fun onDialogPrimaryButtonClick() {
        Logger.log("LoadingHang signOutDialogListener.onDialogPrimaryButtonClick - showLoadingDialog(true)")
        (fragment.activity as? MainActivity)?.showLoadingDialog(true)
        // postDelayed takes milliseconds, so navigateSignOut runs on the main thread about one
        // second after the loading dialog is requested.
        Handler(Looper.getMainLooper()).postDelayed(
            { fragment.navigateSignOut() },
            1000
        )
    }

    override fun onDialogSecondButtonClick() {
        fragment.findNavController().navigate(
            R.id.action_accountPickerDialogFragment_to_securityLockFragment, null,null
        )
    }

    override fun onDialogNegativeButtonClick() {
        //nothing
    }
}
