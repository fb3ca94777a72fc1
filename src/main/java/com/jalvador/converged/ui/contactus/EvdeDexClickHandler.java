/*
 * Click listener for EvdeDexActivity that sends index 0 to the back button handler and any other
 * index to the bin button handler.
 */
package com.jalvador.converged.ui.contactus;

import android.view.View;

public final class EvdeDexClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final EvdeDexActivity activity;

    public EvdeDexClickHandler(EvdeDexActivity evdeDexActivity, int i) {
        this.switching_field = i;
        this.activity = evdeDexActivity;
    }

    @Override
    public final void onClick(View view) {
        // Any index other than 0 reaches the bin handler, so the numbering must not drift.
        switch (this.switching_field) {
            case 0:
                EvdeDexActivity.onBackButtonClicked(this.activity, view);
                return;
            default:
                EvdeDexActivity.onBinButtonClicked(this.activity, view);
                return;
        }
    }
}
