/*
 * Forwards clicks on the change-email screen to ChangeEmailAddressFragment's submit, reset or back
 * handler, selected by the action code fixed at construction.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class ChangeEmailAddressClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ChangeEmailAddressFragment fragment;

    public ChangeEmailAddressClickListener(final ChangeEmailAddressFragment changeEmailAddressFragment, final int action) {
        this.action = action;
        this.fragment = changeEmailAddressFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Codes 0 and 1 submit and reset; 2 or any other value, for example 9, goes back.
        switch (this.action) {
            case 0:
                ChangeEmailAddressFragment.onSubmitClicked(this.fragment, view);
                break;
            case 1:
                ChangeEmailAddressFragment.onResetClicked(this.fragment, view);
                break;
            default:
                ChangeEmailAddressFragment.onBackClicked(this.fragment, view);
                break;
        }
    }
}
