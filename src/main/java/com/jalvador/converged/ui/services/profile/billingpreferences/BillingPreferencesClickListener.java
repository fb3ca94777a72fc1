/*
 * Routes view clicks to one of five static handlers on BillingPreferencesFragment, chosen by an
 * action code fixed when the listener is built. The fragment and the clicked view are passed to
 * that handler.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences;

import android.view.View;

public final class BillingPreferencesClickListener implements View.OnClickListener {
    /**
     * Final, so the chosen handler never changes after construction.
     */
    public final int action;
    public final BillingPreferencesFragment fragment;

    public BillingPreferencesClickListener(BillingPreferencesFragment billingPreferencesFragment, int action) {
        this.action = action;
        this.fragment = billingPreferencesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 3 match exactly. Any other value, such as 4 or 7, runs the fifth handler.
        switch (this.action) {
            case 0:
                BillingPreferencesFragment.handleClickAction0(this.fragment, view);
                return;
            case 1:
                BillingPreferencesFragment.handleClickAction1(this.fragment, view);
                return;
            case 2:
                BillingPreferencesFragment.handleClickAction2(this.fragment, view);
                return;
            case 3:
                BillingPreferencesFragment.handleClickAction3(this.fragment, view);
                return;
            default:
                BillingPreferencesFragment.handleClickAction4(this.fragment, view);
                return;
        }
    }
}
