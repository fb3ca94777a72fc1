package com.jalvador.converged.ui.landing;

import android.view.View;

/**
 * Routes a click to one of three MobileLoginPickerFragment companion handlers, chosen by the action
 * given at construction.
 */
public final class MobileLoginPickerClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final MobileLoginPickerFragment fragment;

    public MobileLoginPickerClickListener(MobileLoginPickerFragment mobileLoginPickerFragment, int i) {
        this.action = i;
        this.fragment = mobileLoginPickerFragment;
    }

    @Override
    public final void onClick(View view) {
        // 0 and 1 pick the first and second handlers; any other value, negatives included, picks
        // the third.
        switch (this.action) {
            case 0:
                MobileLoginPickerFragment.Companion.backButtonAction(this.fragment, view);
                return;
            case 1:
                MobileLoginPickerFragment.Companion.loginButtonAction(this.fragment, view);
                return;
            default:
                MobileLoginPickerFragment.Companion.phoneOptionAction(this.fragment, view);
                return;
        }
    }
}
