/*
 * Dispatches a click on TwoFactorSetupEmailPasswordFragment to its back, copy or continue handler,
 * using the action code fixed at construction together with the stored fragment and the clicked
 * view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import android.view.View;

public final class TwoFactorSetupEmailPasswordClickListener implements View.OnClickListener {

    public final TwoFactorSetupEmailPasswordFragment fragment;
    public final int action;

    public TwoFactorSetupEmailPasswordClickListener(TwoFactorSetupEmailPasswordFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 0 goes back and 1 copies; 2 and every other value, such as 9, continue.
        switch (action) {
            case 0:
                TwoFactorSetupEmailPasswordFragment.onBackClicked(fragment, v);
                break;
            case 1:
                TwoFactorSetupEmailPasswordFragment.onCopyClicked(fragment, v);
                break;
            default:
                TwoFactorSetupEmailPasswordFragment.onContinueClicked(fragment, v);
                break;
        }
    }
}
