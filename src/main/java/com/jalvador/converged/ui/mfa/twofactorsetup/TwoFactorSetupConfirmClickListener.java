/*
 * Routes a click to a static handler on TwoFactorSetupConfirmFragment, chosen by the action code
 * fixed at construction, and hands over the stored fragment and the clicked view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import android.view.View;

public final class TwoFactorSetupConfirmClickListener implements View.OnClickListener {

    public final TwoFactorSetupConfirmFragment fragment;
    public final int action;

    public TwoFactorSetupConfirmClickListener(TwoFactorSetupConfirmFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Code 0 keeps the current method; 1 and every other value call onUseAppClick.
        switch (action) {
            case 0:
                TwoFactorSetupConfirmFragment.onKeepCurrentMethodClick(fragment, v);
                break;
            case 1:
            default:
                TwoFactorSetupConfirmFragment.onUseAppClick(fragment, v);
                break;
        }
    }
}
