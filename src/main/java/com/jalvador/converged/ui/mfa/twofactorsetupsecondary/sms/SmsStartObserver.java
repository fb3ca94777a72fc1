/*
 * Passes LiveData updates to the SMS setup fragment, with the mapping reversed from the phone
 * observer: id 0 goes to onEnrollSmsDeviceUpdated and any other id goes to
 * onCustomerDetailsUpdated.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.sms;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class SmsStartObserver implements Observer {
    public final int id;
    public final TwoFactorSecondaryTextStartFragment fragment;

    public SmsStartObserver(TwoFactorSecondaryTextStartFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onChanged(Object obj) {
        if (this.id != 0) {
            // Both branches cast to Resource, so a value of any other type throws
            // ClassCastException here.
            TwoFactorSecondaryTextStartFragment.onCustomerDetailsUpdated(this.fragment, (Resource) obj);
        } else {
            TwoFactorSecondaryTextStartFragment.onEnrollSmsDeviceUpdated(this.fragment, (Resource) obj);
        }
    }
}
