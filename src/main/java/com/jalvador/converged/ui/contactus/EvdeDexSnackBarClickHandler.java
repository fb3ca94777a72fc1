/*
 * Click listener for EvdeDexCustomSnackBar that passes both the SnackBarContent and the snack bar
 * itself to a static handler: index 0 goes to close-button handling and anything else to
 * whole-view handling.
 */
package com.jalvador.converged.ui.contactus;

import android.view.View;

import snackbar.SnackBarContent;

public final class EvdeDexSnackBarClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final SnackBarContent content;
    public final EvdeDexCustomSnackBar snackBar;

    public EvdeDexSnackBarClickHandler(SnackBarContent snackBarContent, EvdeDexCustomSnackBar evdeDexCustomSnackBar, int i) {
        this.switching_field = i;
        this.content = snackBarContent;
        this.snackBar = evdeDexCustomSnackBar;
    }

    @Override
    public final void onClick(View view) {
        // Both handlers take the content first and the snack bar second, in the same order the
        // constructor stores them, followed by the clicked view.
        switch (this.switching_field) {
            case 0:
                EvdeDexCustomSnackBar.onCloseButtonClicked(this.content, this.snackBar, view);
                return;
            default:
                EvdeDexCustomSnackBar.onViewClicked(this.content, this.snackBar, view);
                return;
        }
    }
}
