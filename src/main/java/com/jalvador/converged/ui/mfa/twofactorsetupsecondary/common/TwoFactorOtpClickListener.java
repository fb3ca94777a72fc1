/*
 * Sends a click to TwoFactorOtpFragment's back or help handler, selected by the final action code,
 * and passes along the stored fragment and the clicked view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common;

import android.view.View;

public final class TwoFactorOtpClickListener implements View.OnClickListener {

    public final TwoFactorOtpFragment fragment;
    public final int action;

    public TwoFactorOtpClickListener(TwoFactorOtpFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;

    }

    @Override
    public void onClick(View v) {
        // Only 0 means back; any other code shows help.
        switch (action) {
            case 0:
                TwoFactorOtpFragment.handleBackButtonClick(fragment, v);
                break;
            default:
                TwoFactorOtpFragment.handleHelpClick(fragment, v);
                break;
        }
    }
}
