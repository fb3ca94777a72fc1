/*
 * Forwards clicks on the update-name screen to UpdateNameFragment's back, confirm or reset
 * handler, picked by the action code given at construction.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class UpdateNameClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final UpdateNameFragment fragment;

    public UpdateNameClickListener(final UpdateNameFragment updateNameFragment, final int action) {
        this.action = action;
        this.fragment = updateNameFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Unlike most sibling listeners, 0 means back here; 1 confirms, and 2 or any other value
        // runs the reset handler.
        switch (this.action) {
            case 0:
                UpdateNameFragment.onBackButtonClick(this.fragment, view);
                break;
            case 1:
                UpdateNameFragment.onConfirmButtonClick(this.fragment, view);
                break;
            default:
                UpdateNameFragment.onResetButtonClick(this.fragment, view);
                break;
        }
    }
}
