/*
 * Routes a click to one of three static handlers on a TwoFactorSecondaryPhoneStartFragment, chosen
 * by the integer fixed at construction: 0 goes to onBackButtonClick, 1 goes to
 * onSecondActionClick, and every other value, negatives included, goes to onFirstActionClick.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone;

import android.view.View;

public final class PhoneStartClickHandler implements View.OnClickListener {
    public final int id;
    public final TwoFactorSecondaryPhoneStartFragment fragment;

    public PhoneStartClickHandler(TwoFactorSecondaryPhoneStartFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 is tested first, so the back handler runs before the nested check is reached; id 2
        // fails both tests and ends at onFirstActionClick.
        if (this.id != 0) {
            TwoFactorSecondaryPhoneStartFragment twoFactorSecondaryPhoneStartFragment = this.fragment;
            if (this.id != 1) {
                TwoFactorSecondaryPhoneStartFragment.onFirstActionClick(twoFactorSecondaryPhoneStartFragment, view);
            } else {
                TwoFactorSecondaryPhoneStartFragment.onSecondActionClick(twoFactorSecondaryPhoneStartFragment, view);
            }
        } else {
            TwoFactorSecondaryPhoneStartFragment.onBackButtonClick(this.fragment, view);
        }
    }
}
