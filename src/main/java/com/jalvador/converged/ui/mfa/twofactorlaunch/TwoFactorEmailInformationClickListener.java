/*
 * Forwards a click to one of two static TwoFactorEmailInformationFragment handlers, passing the
 * stored fragment and the clicked view. The caller's action picks which handler runs.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch;

import android.view.View;

public final class TwoFactorEmailInformationClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final TwoFactorEmailInformationFragment fragment;

    /**
     * An action of 0 selects the first handler, and all other values select the second.
     */
    public TwoFactorEmailInformationClickListener(TwoFactorEmailInformationFragment twoFactorEmailInformationFragment, int i) {
        this.action = i;
        this.fragment = twoFactorEmailInformationFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                TwoFactorEmailInformationFragment.onFirstButtonClicked(this.fragment, view);
                return;
            default:
                TwoFactorEmailInformationFragment.onSecondButtonClicked(this.fragment, view);
                return;
        }
    }
}
