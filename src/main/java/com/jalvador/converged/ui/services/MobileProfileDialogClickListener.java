/*
 * Routes a click in MobileProfileDialogFragment to either its cancel handler or its dialog button
 * handler by action code.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class MobileProfileDialogClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final MobileProfileDialogFragment fragment;

    public MobileProfileDialogClickListener(final MobileProfileDialogFragment mobileProfileDialogFragment, final int action) {
        this.action = action;
        this.fragment = mobileProfileDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // The order is reversed from most sibling dialogs: 0 cancels here, and every other value
        // runs the dialog button handler.
        switch (this.action) {
            case 0:
                MobileProfileDialogFragment.onCancelClicked(this.fragment, view);
                break;
            default:
                MobileProfileDialogFragment.onDialogButtonClicked(this.fragment, view);
                break;
        }
    }
}
