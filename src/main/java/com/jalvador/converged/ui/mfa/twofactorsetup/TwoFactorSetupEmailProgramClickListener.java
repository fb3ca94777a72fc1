/*
 * Sends a click to TwoFactorSetupEmailProgramFragment's back or continue handler, chosen by the
 * action code fixed at construction, and passes the stored fragment and the view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import android.view.View;

public final class TwoFactorSetupEmailProgramClickListener implements View.OnClickListener {

    public final TwoFactorSetupEmailProgramFragment fragment;
    public final int action;

    public TwoFactorSetupEmailProgramClickListener(TwoFactorSetupEmailProgramFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only code 0 goes back; all other codes continue.
        switch (action) {
            case 0:
                TwoFactorSetupEmailProgramFragment.onBackButtonClick(fragment, v);
                break;
            default:
                TwoFactorSetupEmailProgramFragment.onContinueClick(fragment, v);
                break;
        }
    }
}
