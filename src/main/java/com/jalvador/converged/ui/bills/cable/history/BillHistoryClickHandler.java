/*
 * Sends clicks from a BillHistoryFragment view to either its back-arrow or its try-again handler,
 * chosen by the integer passed to the constructor and kept with the fragment reference for the
 * listener's lifetime.
 */
package com.jalvador.converged.ui.bills.cable.history;

import android.view.View;

public final class BillHistoryClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final BillHistoryFragment fragment;

    public BillHistoryClickHandler(BillHistoryFragment billHistoryFragment, int i) {
        this.switching_field = i;
        this.fragment = billHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the back arrow; every other value falls through to the retry action.
        switch (this.switching_field) {
            case 0:
                BillHistoryFragment.onBackArrowClick(this.fragment, view);
                return;
            default:
                BillHistoryFragment.onTryAgainClick(this.fragment, view);
                return;
        }
    }
}
