/*
 * Click listener for EvdeDexFirstTimeDialogFragment that forwards index 0 to the back button
 * handler and any other index to the primary-button handler of the first-time dialog.
 */
package com.jalvador.converged.ui.contactus;

import android.view.View;

public final class EvdeDexFirstTimeClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final EvdeDexFirstTimeDialogFragment fragment;

    public EvdeDexFirstTimeClickHandler(EvdeDexFirstTimeDialogFragment evdeDexFirstTimeDialogFragment, int i) {
        this.switching_field = i;
        this.fragment = evdeDexFirstTimeDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 is the only value that goes back; the rest, including negatives, confirm through
        // the primary button.
        switch (this.switching_field) {
            case 0:
                EvdeDexFirstTimeDialogFragment.onBackButtonClicked(this.fragment, view);
                return;
            default:
                EvdeDexFirstTimeDialogFragment.onPrimaryButtonClicked(this.fragment, view);
                return;
        }
    }
}
