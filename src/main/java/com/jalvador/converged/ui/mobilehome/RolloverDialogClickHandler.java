/*
 * Handles the two buttons of the rollover dialog: id 0 calls onOkClick and any other id calls
 * onHowItWorksClick on the stored RolloverDialogFragment.
 */
package com.jalvador.converged.ui.mobilehome;

import android.view.View;

public final class RolloverDialogClickHandler implements View.OnClickListener {
    public final int id;
    public final RolloverDialogFragment fragment;

    public RolloverDialogClickHandler(RolloverDialogFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is tested, so ids 1, 2 and -1 all reach onHowItWorksClick.
        if (this.id != 0) {
            RolloverDialogFragment.onHowItWorksClick(this.fragment, view);
        } else {
            RolloverDialogFragment.onOkClick(this.fragment, view);
        }
    }
}
