/*
 * Forwards a click to one of two static MobileInterestedFragment handlers, passing the stored
 * fragment and the clicked view. The action chosen by the caller picks which handler runs.
 */
package com.jalvador.converged.ui.landing;

import android.view.View;

public final class MobileInterestedClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final MobileInterestedFragment fragment;

    /**
     * An action of 0 selects the first handler, and every other value falls through to the second.
     */
    public MobileInterestedClickListener(MobileInterestedFragment mobileInterestedFragment, int i) {
        this.action = i;
        this.fragment = mobileInterestedFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MobileInterestedFragment.onFirstButtonClicked(this.fragment, view);
                return;
            default:
                MobileInterestedFragment.onSecondButtonClicked(this.fragment, view);
                return;
        }
    }
}
