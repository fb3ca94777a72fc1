/*
 * Click listener for EvdeDexClearHistoryDialogFragment that sends index 0 to the cancel handler
 * and any other index to the primary-button handler, the one tied to clearing history.
 */
package com.jalvador.converged.ui.contactus;

import android.view.View;

public final class EvdeDexClearHistoryClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final EvdeDexClearHistoryDialogFragment fragment;

    public EvdeDexClearHistoryClickHandler(EvdeDexClearHistoryDialogFragment evdeDexClearHistoryDialogFragment, int i) {
        this.switching_field = i;
        this.fragment = evdeDexClearHistoryDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 cancels; an index such as 2 or -1 takes the primary path.
        switch (this.switching_field) {
            case 0:
                EvdeDexClearHistoryDialogFragment.onCancelButtonClicked(this.fragment, view);
                return;
            default:
                EvdeDexClearHistoryDialogFragment.onPrimaryButtonClicked(this.fragment, view);
                return;
        }
    }
}
