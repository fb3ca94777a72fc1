/*
 * Routes view clicks to PaygControlsFragment, calling either its account-picker navigation or its
 * online-account method, chosen by an action code fixed at construction.
 */
package com.jalvador.converged.ui.services.payg;

import android.view.View;

public final class PaygControlsClickListener implements View.OnClickListener {
    public final int action;
    public final PaygControlsFragment fragment;

    public PaygControlsClickListener(PaygControlsFragment paygControlsFragment, int action) {
        this.action = action;
        this.fragment = paygControlsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Instance methods on the fragment are called directly, so the fragment is the
                // receiver and the clicked view is not passed on.
                this.fragment.navigateToAccountPicker();
                return;
            // Every action other than 0 goes to the online account handler.
            default:
                this.fragment.openOnlineAccount();
                return;
        }
    }
}
