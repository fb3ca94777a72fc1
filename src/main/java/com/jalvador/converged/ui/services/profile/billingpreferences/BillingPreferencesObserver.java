/*
 * Forwards observed updates to one of three static handlers on BillingPreferencesFragment, chosen
 * by an action code fixed at construction, so one class can observe several streams.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

public final class BillingPreferencesObserver implements Observer {
    public final int action;
    public final BillingPreferencesFragment fragment;

    public BillingPreferencesObserver(BillingPreferencesFragment billingPreferencesFragment, int action) {
        this.action = action;
        this.fragment = billingPreferencesFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Every case casts the value to DataEvent, so each watched stream must emit DataEvent
        // values or the cast throws ClassCastException. Codes other than 0 and 1 go to the third
        // handler.
        switch (this.action) {
            case 0:
                BillingPreferencesFragment.handleChangeAction0(this.fragment, (DataEvent) obj);
                return;
            case 1:
                BillingPreferencesFragment.handleChangeAction1(this.fragment, (DataEvent) obj);
                return;
            default:
                BillingPreferencesFragment.handleChangeAction2(this.fragment, (DataEvent) obj);
                return;
        }
    }
}
