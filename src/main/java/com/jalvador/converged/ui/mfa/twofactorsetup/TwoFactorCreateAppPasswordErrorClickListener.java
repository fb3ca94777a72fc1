/*
 * Routes a click to one of two static handlers on TwoFactorCreateAppPasswordErrorFragment, picked
 * by the action code fixed at construction, and passes along the stored fragment and the clicked
 * view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import android.view.View;

public final class TwoFactorCreateAppPasswordErrorClickListener implements View.OnClickListener {

    public final TwoFactorCreateAppPasswordErrorFragment fragment;
    public final int action;

    public TwoFactorCreateAppPasswordErrorClickListener(TwoFactorCreateAppPasswordErrorFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only code 0 retries; 1 and any other value, such as 5, fall to the try-later handler.
        switch (action) {
            case 0:
                TwoFactorCreateAppPasswordErrorFragment.onRetryClicked(fragment, v);
                break;
            case 1:
            default:
                TwoFactorCreateAppPasswordErrorFragment.onTryLaterClicked(fragment, v);
                break;
        }
    }
}
