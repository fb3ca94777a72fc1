/*
 * Sends a click in SigninDialogFragment to its dialog button or cancel handler by the action code
 * fixed at construction.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class SigninDialogClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final SigninDialogFragment fragment;

    public SigninDialogClickListener(final SigninDialogFragment signinDialogFragment, final int action) {
        this.action = action;
        this.fragment = signinDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // 0 runs the dialog button handler; any other value cancels.
        switch (this.action) {
            case 0:
                SigninDialogFragment.onDialogButtonClicked(this.fragment, view);
                break;
            default:
                SigninDialogFragment.onCancelClicked(this.fragment, view);
                break;
        }
    }
}
