/*
 * Click listener for VMEvdedexFragment that sends index 0 to the back button handler and any other
 * index to the clear-history button handler.
 */
package com.jalvador.converged.ui.contactus;

import android.view.View;

public final class VMEvdedexClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final VMEvdedexFragment fragment;

    public VMEvdedexClickHandler(VMEvdedexFragment vMEvdedexFragment, int i) {
        this.switching_field = i;
        this.fragment = vMEvdedexFragment;
    }

    @Override
    public final void onClick(View view) {
        // Any index other than 0 starts clear history, so a wrong index opens that flow instead of
        // going back.
        switch (this.switching_field) {
            case 0:
                VMEvdedexFragment.onBackButtonClick(this.fragment, view);
                return;
            default:
                VMEvdedexFragment.onClearHistoryButtonClick(this.fragment, view);
                return;
        }
    }
}
