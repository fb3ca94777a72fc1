/*
 * Routes clicks on the address confirmation screen to ChangeContactAddressConfirmFragment,
 * choosing between updating the address and going back by an action code set at construction.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class ChangeContactAddressConfirmClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ChangeContactAddressConfirmFragment fragment;

    public ChangeContactAddressConfirmClickListener(final ChangeContactAddressConfirmFragment changeContactAddressConfirmFragment, final int action) {
        this.action = action;
        this.fragment = changeContactAddressConfirmFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Action 0 submits the update; every other code, including negative ones, triggers the
        // back handler.
        switch (this.action) {
            case 0:
                ChangeContactAddressConfirmFragment.onUpdateAddressButtonClick(this.fragment, view);
                break;
            default:
                ChangeContactAddressConfirmFragment.onBackButtonClick(this.fragment, view);
                break;
        }
    }
}
