/*
 * Passes LiveData values to the phone start fragment: an observer built with id 0 sends each value
 * to onCustomerDetailsChanged, and any other id sends it to onEnrollVoiceDeviceChanged.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.phone;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class PhoneStartObserver implements Observer {
    public final int id;
    public final TwoFactorSecondaryPhoneStartFragment fragment;

    public PhoneStartObserver(TwoFactorSecondaryPhoneStartFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onChanged(Object obj) {
        if (this.id != 0) {
            // The raw Observer delivers an Object, so a value that is not a Resource makes this
            // cast throw ClassCastException before the handler runs.
            TwoFactorSecondaryPhoneStartFragment.onEnrollVoiceDeviceChanged(this.fragment, (Resource) obj);
        } else {
            TwoFactorSecondaryPhoneStartFragment.onCustomerDetailsChanged(this.fragment, (Resource) obj);
        }
    }
}
