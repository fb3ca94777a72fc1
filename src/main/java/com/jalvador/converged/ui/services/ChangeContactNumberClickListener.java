/*
 * Sends clicks on the change-contact-number screen to ChangeContactNumberFragment's change, reset
 * or back handler, according to the action code captured in the constructor.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class ChangeContactNumberClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ChangeContactNumberFragment fragment;

    public ChangeContactNumberClickListener(final ChangeContactNumberFragment changeContactNumberFragment, final int action) {
        this.action = action;
        this.fragment = changeContactNumberFragment;
    }

    @Override
    public final void onClick(final View view) {
        // 0 submits the change, 1 runs the reset handler, and 2 or any other value goes back.
        switch (this.action) {
            case 0:
                ChangeContactNumberFragment.onChangeButtonClicked(this.fragment, view);
                break;
            case 1:
                ChangeContactNumberFragment.onResetButtonClicked(this.fragment, view);
                break;
            default:
                ChangeContactNumberFragment.onBackButtonClicked(this.fragment, view);
                break;
        }
    }
}
