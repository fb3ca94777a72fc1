/*
 * Forwards each observed value, cast to Resource, to TwoFactorSecondaryEmailStartFragment's
 * customer-details handler or its email-enrollment handler, chosen by the action code fixed at
 * construction.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class TwoFactorSecondaryEmailStartObserver implements Observer {

    public final TwoFactorSecondaryEmailStartFragment fragment;
    public final int action;

    public TwoFactorSecondaryEmailStartObserver(TwoFactorSecondaryEmailStartFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object it) {
        // Code 0 handles customer details; any other value is treated as the email-enrollment
        // result.
        switch (action) {
            case 0:
                TwoFactorSecondaryEmailStartFragment.handleCustomerDetailsChanged(fragment, (Resource) it);
                break;
            default:
                TwoFactorSecondaryEmailStartFragment.onEnrollEmailDeviceChanged(fragment, (Resource) it);
                break;
        }
    }
}
