/*
 * Dispatches a click on TwoFactorSetupRestateNotificationsFragment to its back, open-settings or
 * notification-dialog handler, chosen by the action code set at construction, and passes the
 * stored fragment and the view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import android.view.View;

public final class TwoFactorSetupRestateNotificationsClickListener implements View.OnClickListener {
    public final TwoFactorSetupRestateNotificationsFragment fragment;
    public final int action;

    public TwoFactorSetupRestateNotificationsClickListener(TwoFactorSetupRestateNotificationsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 0 goes back and 1 opens settings; 2 and every other value reach the dialog handler.
        switch (action) {
            case 0:
                TwoFactorSetupRestateNotificationsFragment.onBackClick(fragment, v);
                break;
            case 1:
                TwoFactorSetupRestateNotificationsFragment.onOpenSettingsClick(fragment, v);
                break;
            default:
                TwoFactorSetupRestateNotificationsFragment.onPushNotificationDialogClick(fragment, v);
                break;
        }
    }
}
