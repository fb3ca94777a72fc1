/*
 * Sends a click to TwoFactorSetupEmailFragment's back or continue handler, as chosen by the final
 * action code, and passes the stored fragment and the view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import android.view.View;

public final class TwoFactorSetupEmailClickListener implements View.OnClickListener {
    public final TwoFactorSetupEmailFragment fragment;
    public final int action;

    public TwoFactorSetupEmailClickListener(TwoFactorSetupEmailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only 0 goes back; every other code, including negatives, continues.
        switch (action) {
            case 0:
                TwoFactorSetupEmailFragment.onBackButtonClick(fragment, v);
                break;
            default:
                TwoFactorSetupEmailFragment.onContinueClick(fragment, v);
                break;
        }
    }
}
