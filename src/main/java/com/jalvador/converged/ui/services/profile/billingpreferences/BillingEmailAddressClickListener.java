/*
 * Routes view clicks to one of three static handlers on BillingEmailAddressFragment, picked by an
 * action code fixed at construction, so one class can back several buttons. The fragment and the
 * clicked view are passed as arguments.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences;

import android.view.View;

public final class BillingEmailAddressClickListener implements View.OnClickListener {
    public final int action;
    public final BillingEmailAddressFragment fragment;

    public BillingEmailAddressClickListener(BillingEmailAddressFragment billingEmailAddressFragment, int action) {
        this.action = action;
        this.fragment = billingEmailAddressFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 and 1 are matched exactly; every other code falls to the third handler.
        switch (this.action) {
            case 0:
                BillingEmailAddressFragment.handleClickAction0(this.fragment, view);
                return;
            case 1:
                BillingEmailAddressFragment.handleClickAction1(this.fragment, view);
                return;
            default:
                BillingEmailAddressFragment.handleClickAction2(this.fragment, view);
                return;
        }
    }
}
