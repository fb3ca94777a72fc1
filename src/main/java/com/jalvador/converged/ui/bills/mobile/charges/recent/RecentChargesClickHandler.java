/*
 * Click listener for RecentChargesFragment that sends index 0 to the back handler and any other
 * index to the fab handler, letting one class serve both views.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent;

import android.view.View;

public final class RecentChargesClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final RecentChargesFragment fragment;

    public RecentChargesClickHandler(RecentChargesFragment recentChargesFragment, int i) {
        this.switching_field = i;
        this.fragment = recentChargesFragment;
    }

    @Override
    public final void onClick(View view) {
        // Both handlers are static and take the fragment as their first argument, which is how the
        // stored reference reaches them.
        switch (this.switching_field) {
            case 0:
                RecentChargesFragment.onBackClick(this.fragment, view);
                return;
            default:
                RecentChargesFragment.onFabClick(this.fragment, view);
                return;
        }
    }
}
