/*
 * Click listener that dismisses its AlertDialogFragment; HomeFragment uses it for the restricted
 * add-on dialog's button.
 */
package com.jalvador.dev.virginmobile.ui.home

import android.view.View

import com.jalvador.dev.virginmobile.ui.common.AlertDialogFragment

internal class DismissDialogListener(val dialog: AlertDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismissDialog()
    }

}
