/*
 * Dispatches a click on TwoFactorTipsFragment to its back, action-button or second-action handler,
 * selected by the action code fixed at construction.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common;

import android.view.View;

public final class TwoFactorTipsClickListener implements View.OnClickListener {

    public final TwoFactorTipsFragment fragment;
    public final int action;

    public TwoFactorTipsClickListener(TwoFactorTipsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 0 goes back and 1 runs the main action; 2 and any other value, such as 4, run the second
        // action.
        switch (action) {
            case 0:
                TwoFactorTipsFragment.onBackButtonClick(fragment, v);
                break;
            case 1:
                TwoFactorTipsFragment.onActionButtonClick(fragment, v);
                break;
            default:
                TwoFactorTipsFragment.onSecondActionClick(fragment, v);
                break;
        }
    }
}
