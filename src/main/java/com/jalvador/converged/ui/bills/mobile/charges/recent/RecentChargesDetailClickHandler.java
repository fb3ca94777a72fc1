/*
 * Maps clicks on the recent-charges detail screen to four RecentChargesDetailFragment handlers:
 * back, included plan, mobile bill FAQs and cost of calling. The integer given when the listener
 * is created decides which one fires, and the stored fragment is passed to whichever runs.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent;

import android.view.View;

public final class RecentChargesDetailClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final RecentChargesDetailFragment fragment;

    public RecentChargesDetailClickHandler(RecentChargesDetailFragment recentChargesDetailFragment, int i) {
        this.switching_field = i;
        this.fragment = recentChargesDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        // Values 0 to 2 pick specific handlers; 3 and any other value reach the cost-calling
        // handler.
        switch (this.switching_field) {
            case 0:
                RecentChargesDetailFragment.onBackClicked(this.fragment, view);
                return;
            case 1:
                RecentChargesDetailFragment.onIncludePlanClicked(this.fragment, view);
                return;
            case 2:
                RecentChargesDetailFragment.onMobileBillFaqsClicked(this.fragment, view);
                return;
            default:
                RecentChargesDetailFragment.onCostCallingClicked(this.fragment, view);
                return;
        }
    }
}
