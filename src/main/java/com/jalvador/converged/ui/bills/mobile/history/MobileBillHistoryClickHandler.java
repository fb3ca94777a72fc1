/*
 * Click listener for MobileBillHistoryFragment that sends index 0 to the back-arrow handler and
 * any other index to the try-again handler, mirroring the cable bill history listener.
 */
package com.jalvador.converged.ui.bills.mobile.history;

import android.view.View;

public final class MobileBillHistoryClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final MobileBillHistoryFragment fragment;

    public MobileBillHistoryClickHandler(MobileBillHistoryFragment mobileBillHistoryFragment, int i) {
        this.switching_field = i;
        this.fragment = mobileBillHistoryFragment;
    }

    @Override
    public final void onClick(View view) {
        // Unexpected indexes are not rejected; they run the retry handler just as 1 does.
        switch (this.switching_field) {
            case 0:
                MobileBillHistoryFragment.onBackArrowClick(this.fragment, view);
                return;
            default:
                MobileBillHistoryFragment.onTryAgainClick(this.fragment, view);
                return;
        }
    }
}
