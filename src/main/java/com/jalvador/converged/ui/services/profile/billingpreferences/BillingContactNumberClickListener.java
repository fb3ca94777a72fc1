/*
 * Routes view clicks to one of three static handlers on BillingContactNumberFragment, chosen by an
 * action code set at construction. The fragment and the clicked view are passed through.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences;

import android.view.View;

public final class BillingContactNumberClickListener implements View.OnClickListener {
    public final int action;
    public final BillingContactNumberFragment fragment;

    public BillingContactNumberClickListener(BillingContactNumberFragment billingContactNumberFragment, int action) {
        this.action = action;
        this.fragment = billingContactNumberFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 and 1 have dedicated handlers. Any other value, such as 2 or -1, runs the third.
        switch (this.action) {
            case 0:
                BillingContactNumberFragment.handleClickAction0(this.fragment, view);
                return;
            case 1:
                BillingContactNumberFragment.handleClickAction1(this.fragment, view);
                return;
            default:
                BillingContactNumberFragment.handleClickAction2(this.fragment, view);
                return;
        }
    }
}
