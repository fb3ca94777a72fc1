/*
 * Forwards a click to one of two static MobilePickerFragment handlers with the stored fragment and
 * the clicked view. The caller's action picks which handler runs.
 */
package com.jalvador.converged.ui.landing;

import android.view.View;

public final class MobilePickerClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final MobilePickerFragment fragment;

    public MobilePickerClickListener(MobilePickerFragment mobilePickerFragment, int i) {
        this.action = i;
        this.fragment = mobilePickerFragment;
    }

    @Override
    public final void onClick(View view) {
        // Copying the fields into locals first does not change which branch runs: 0 goes to the
        // first handler and anything else goes to the second.
        int i = this.action;
        MobilePickerFragment mobilePickerFragment = this.fragment;
        switch (i) {
            case 0:
                MobilePickerFragment.onFirstButtonClicked(mobilePickerFragment, view);
                return;
            default:
                MobilePickerFragment.onSecondButtonClicked(mobilePickerFragment, view);
                return;
        }
    }
}
