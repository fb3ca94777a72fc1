/*
 * Routes view clicks to one of six static handlers on BillingMethodFragment, passing the fragment
 * and the clicked view. The handler is chosen by an action code fixed at construction, so each
 * view needs its own instance carrying its code.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences;

import android.view.View;

public final class BillingMethodClickListener implements View.OnClickListener {
    public final int action;
    public final BillingMethodFragment fragment;

    public BillingMethodClickListener(BillingMethodFragment billingMethodFragment, int action) {
        this.action = action;
        this.fragment = billingMethodFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 4 each match their own handler. Any other value, for example 5, 9 or -1, runs
        // the sixth.
        switch (this.action) {
            case 0:
                BillingMethodFragment.handleClickAction0(this.fragment, view);
                return;
            case 1:
                BillingMethodFragment.handleClickAction1(this.fragment, view);
                return;
            case 2:
                BillingMethodFragment.handleClickAction2(this.fragment, view);
                return;
            case 3:
                BillingMethodFragment.handleClickAction3(this.fragment, view);
                return;
            case 4:
                BillingMethodFragment.handleClickAction4(this.fragment, view);
                return;
            default:
                BillingMethodFragment.handleClickAction5(this.fragment, view);
                return;
        }
    }
}
