/*
 * Forwards a click to one of three static MobileLoginFragment handlers, passing the stored
 * fragment and the clicked view. The action given by the caller picks which handler runs.
 */
package com.jalvador.converged.ui.landing;

import android.view.View;

public final class MobileLoginClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final MobileLoginFragment fragment;

    /**
     * Action 0 and action 1 pick the first and second handlers. Any other value, including a
     * negative one, reaches the third.
     */
    public MobileLoginClickListener(MobileLoginFragment mobileLoginFragment, int i) {
        this.action = i;
        this.fragment = mobileLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                MobileLoginFragment.onFirstButtonClicked(this.fragment, view);
                return;
            case 1:
                MobileLoginFragment.onSecondButtonClicked(this.fragment, view);
                return;
            default:
                MobileLoginFragment.onThirdButtonClicked(this.fragment, view);
                return;
        }
    }
}
