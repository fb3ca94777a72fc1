/*
 * Routes a click to one of two static actions on ChargeDetailFragment.Companion, chosen by the
 * integer fixed at construction, so one listener class can serve two buttons of the same fragment.
 */
package com.jalvador.converged.ui.bills.cable.charges.detail;

import android.view.View;

public final class ChargeDetailClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final ChargeDetailFragment fragment;

    public ChargeDetailClickHandler(ChargeDetailFragment chargeDetailFragment, int i) {
        this.switching_field = i;
        this.fragment = chargeDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 navigates back; any other value, such as 1 or -5, opens the first-bill FAQ, so a
        // mistyped index lands there rather than failing.
        switch (this.switching_field) {
            case 0:
                ChargeDetailFragment.Companion.navigateBack(this.fragment, view);
                return;
            default:
                ChargeDetailFragment.Companion.showFirstBillFaq(this.fragment, view);
                return;
        }
    }
}
