/*
 * Dispatches a click on TwoFactorSecondaryNewEmailFragment to its back, yes-please or no-thanks
 * handler, selected by the final action code, and passes the stored fragment and the view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email;

import android.view.View;

public final class TwoFactorSecondaryNewEmailClickListener implements View.OnClickListener {

    public final TwoFactorSecondaryNewEmailFragment fragment;
    public final int action;

    public TwoFactorSecondaryNewEmailClickListener(TwoFactorSecondaryNewEmailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 0 goes back and 1 accepts; 2 and any other value, such as -3, decline.
        switch (action) {
            case 0:
                TwoFactorSecondaryNewEmailFragment.onBackButtonClick(fragment, v);
                break;
            case 1:
                TwoFactorSecondaryNewEmailFragment.onYesPleaseClick(fragment, v);
                break;
            default:
                TwoFactorSecondaryNewEmailFragment.onNoThanksClick(fragment, v);
                break;
        }
    }
}
