/*
 * Observer that passes each emitted LiveData value to RecentChargesFragment, either as a
 * RecentChargesUiState or as a mobile-balance DataEvent, depending on the index supplied at
 * construction.
 */
package com.jalvador.converged.ui.bills.mobile.charges.recent;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

public final class RecentChargesChangeHandler implements Observer {
    public final int switching_field;
    public final RecentChargesFragment fragment;

    public RecentChargesChangeHandler(RecentChargesFragment recentChargesFragment, int i) {
        this.switching_field = i;
        this.fragment = recentChargesFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // 0 casts to RecentChargesUiState and anything else casts to DataEvent, so attaching this
        // observer to the wrong stream throws ClassCastException.
        switch (this.switching_field) {
            case 0:
                RecentChargesFragment.onUiStateChanged(this.fragment, (RecentChargesUiState) obj);
                return;
            default:
                RecentChargesFragment.onMobileBalanceChanged(this.fragment, (DataEvent) obj);
                return;
        }
    }
}
