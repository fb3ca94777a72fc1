/*
 * Forwards a click to CapConfirmDialogFragment's confirm or cancel handler according to an action
 * code fixed when the listener is built.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class CapConfirmDialogClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final CapConfirmDialogFragment fragment;

    public CapConfirmDialogClickListener(final CapConfirmDialogFragment capConfirmDialogFragment, final int action) {
        this.action = action;
        this.fragment = capConfirmDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Action 0 confirms; any other value cancels, so an unexpected code never leaves the click
        // unhandled.
        switch (this.action) {
            case 0:
                CapConfirmDialogFragment.onConfirmClicked(this.fragment, view);
                break;
            default:
                CapConfirmDialogFragment.onCancelClicked(this.fragment, view);
                break;
        }
    }
}
