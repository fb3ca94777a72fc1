/*
 * Forwards each observed value, cast to Resource, to TwoFactorSetupEmailFragment's
 * customer-details handler or its app-password handler, chosen by the final action code.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class TwoFactorSetupEmailObserver implements Observer {

    public final TwoFactorSetupEmailFragment fragment;
    public final int action;

    public TwoFactorSetupEmailObserver(TwoFactorSetupEmailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object it) {
        // Code 0 selects customer details; any other value selects the app-password result.
        switch (action) {
            case 0:
                TwoFactorSetupEmailFragment.onCustomerDetailsChanged(fragment, (Resource) it);
                break;
            default:
                TwoFactorSetupEmailFragment.onCreateAppPasswordChanged(fragment, (Resource) it);
                break;
        }
    }
}
