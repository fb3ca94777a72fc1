/*
 * Routes view clicks to one of three static handlers on BillingNotificationTypeFragment by an
 * action code set at construction. The fragment and the clicked view are handed over.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences;

import android.view.View;

public final class BillingNotificationTypeClickListener implements View.OnClickListener {
    public final int action;
    public final BillingNotificationTypeFragment fragment;

    public BillingNotificationTypeClickListener(BillingNotificationTypeFragment billingNotificationTypeFragment, int action) {
        this.action = action;
        this.fragment = billingNotificationTypeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 and 1 have their own handlers; every other value, negatives included, lands on
        // the third.
        switch (this.action) {
            case 0:
                BillingNotificationTypeFragment.handleClickAction0(this.fragment, view);
                return;
            case 1:
                BillingNotificationTypeFragment.handleClickAction1(this.fragment, view);
                return;
            default:
                BillingNotificationTypeFragment.handleClickAction2(this.fragment, view);
                return;
        }
    }
}
