/*
 * Handles the three buttons of SignOutDialogFragment through one listener type: 0 cancels, 1 signs
 * out, and any other index runs the set-up-security handler.
 */
package com.jalvador.converged.ui.cablehome;

import android.view.View;

public final class SignOutDialogClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final SignOutDialogFragment fragment;

    public SignOutDialogClickHandler(SignOutDialogFragment signOutDialogFragment, int i) {
        this.switching_field = i;
        this.fragment = signOutDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Reusing 1 for another button would make that button sign the user out; unused values
        // fall to the security handler instead.
        switch (this.switching_field) {
            case 0:
                SignOutDialogFragment.onCancelButtonClicked(this.fragment, view);
                return;
            case 1:
                SignOutDialogFragment.onSignOutButtonClicked(this.fragment, view);
                return;
            default:
                SignOutDialogFragment.onSetUpSecurityClicked(this.fragment, view);
                return;
        }
    }
}
