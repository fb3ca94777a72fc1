/*
 * Closes the offline dialog on its primary button, using dismissAllowingStateLoss so dismissal
 * still works after the host's state has been saved.
 */
package com.jalvador.converged.ui.accountpicker

import com.jalvador.converged.ui.util.OfflineDialogFragment

class OfflineDialogDismissListener(
    dialog: OfflineDialogFragment
) : OfflineDialogFragment.DialogListener {

    private val dialog: OfflineDialogFragment = dialog
    override fun onDialogPrimaryButtonClick() {
        dialog.dismissAllowingStateLoss()
    }
}
