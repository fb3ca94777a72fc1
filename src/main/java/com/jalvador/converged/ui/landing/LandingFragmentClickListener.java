/*
 * Forwards a click to one of three static LandingFragment handlers, passing the stored fragment
 * and the clicked view. The action given at construction picks which handler runs.
 */
package com.jalvador.converged.ui.landing;

import android.view.View;

public final class LandingFragmentClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final LandingFragment fragment;

    /**
     * The caller supplies action. A value of 0 or 1 picks the first or second handler, and any
     * other value, not only 2, reaches the third.
     */
    public LandingFragmentClickListener(LandingFragment landingFragment, int i) {
        this.action = i;
        this.fragment = landingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                LandingFragment.onFirstButtonClicked(this.fragment, view);
                return;
            case 1:
                LandingFragment.onSecondButtonClicked(this.fragment, view);
                return;
            default:
                LandingFragment.onThirdButtonClicked(this.fragment, view);
                return;
        }
    }
}
