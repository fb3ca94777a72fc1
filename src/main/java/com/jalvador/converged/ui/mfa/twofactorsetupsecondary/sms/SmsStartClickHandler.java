/*
 * Routes clicks on the SMS setup start fragment by the id given at construction: 0 calls
 * onBackClicked, 1 calls onSendCodeClicked, and any other value calls onOtherMethodClicked, all
 * with the clicked view passed through.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms;

import android.view.View;

public final class SmsStartClickHandler implements View.OnClickListener {
    public final int id;
    public final TwoFactorSecondaryTextStartFragment fragment;

    public SmsStartClickHandler(TwoFactorSecondaryTextStartFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Only nonzero ids reach the inner test, so id 3 ends at onOtherMethodClicked, the same as
        // id 2.
        if (this.id != 0) {
            TwoFactorSecondaryTextStartFragment twoFactorSecondaryTextStartFragment = this.fragment;
            if (this.id != 1) {
                TwoFactorSecondaryTextStartFragment.onOtherMethodClicked(twoFactorSecondaryTextStartFragment, view);
            } else {
                TwoFactorSecondaryTextStartFragment.onSendCodeClicked(twoFactorSecondaryTextStartFragment, view);
            }
        } else {
            TwoFactorSecondaryTextStartFragment.onBackClicked(this.fragment, view);
        }
    }
}
