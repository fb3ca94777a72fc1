/*
 * Dispatches a click on TwoFactorSetupEnableNotificationsFragment to one of four static handlers
 * (back, allow, no, how-to), selected by the final action code and called with the stored fragment
 * and the clicked view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import android.view.View;

public final class TwoFactorSetupEnableNotificationsClickListener implements View.OnClickListener {
    public final TwoFactorSetupEnableNotificationsFragment fragment;
    public final int action;

    public TwoFactorSetupEnableNotificationsClickListener(TwoFactorSetupEnableNotificationsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Codes 0 to 2 map to back, allow and no; 3 and any unlisted value, such as -1, open the
        // how-to handler.
        switch (action) {
            case 0:
                TwoFactorSetupEnableNotificationsFragment.onBackClicked(fragment, v);
                break;
            case 1:
                TwoFactorSetupEnableNotificationsFragment.onAllowClicked(fragment, v);
                break;
            case 2:
                TwoFactorSetupEnableNotificationsFragment.onNoClicked(fragment, v);
                break;
            default:
                TwoFactorSetupEnableNotificationsFragment.onHowToClicked(fragment, v);
                break;
        }
    }
}
