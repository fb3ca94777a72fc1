package com.jalvador.converged.ui.services.payg;

import android.view.View;

/**
 * Routes clicks to one of two fragment handlers, chosen by the action fixed at construction.
 */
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
                PaygControlsFragment.handleClickAction0(this.fragment, view);
                return;
            // Every action other than 0 goes to handler 1.
            default:
                PaygControlsFragment.handleClickAction1(this.fragment, view);
                return;
        }
    }
}
