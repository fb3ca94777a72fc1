/*
 * Dispatches a click on TwoFactorSecondaryEmailStartFragment to one of five static handlers,
 * covering back, the two radio choices, another method and send email. The final action code picks
 * the handler, which receives the stored fragment and the clicked view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email;

import android.view.View;

public final class TwoFactorSecondaryEmailStartClickListener implements View.OnClickListener {

    public final TwoFactorSecondaryEmailStartFragment fragment;
    public final int action;

    public TwoFactorSecondaryEmailStartClickListener(TwoFactorSecondaryEmailStartFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Codes 0 to 3 map to back, account radio, use-another radio and other method; 4 and every
        // other value, such as 10, send the email.
        switch (action) {
            case 0:
                TwoFactorSecondaryEmailStartFragment.onBackClicked(fragment, v);
                break;
            case 1:
                TwoFactorSecondaryEmailStartFragment.onAccountRadioClicked(fragment, v);
                break;
            case 2:
                TwoFactorSecondaryEmailStartFragment.onUseAnotherRadioClicked(fragment, v);
                break;
            case 3:
                TwoFactorSecondaryEmailStartFragment.onOtherMethodClicked(fragment, v);
                break;
            default:
                TwoFactorSecondaryEmailStartFragment.onSendEmailClicked(fragment, v);
                break;
        }
    }
}
