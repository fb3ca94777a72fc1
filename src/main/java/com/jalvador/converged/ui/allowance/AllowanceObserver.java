/*
 * Forwards LiveData updates on the allowance screen to the fragment's static handler for that
 * stream, picked by the id fixed at construction.
 */
package com.jalvador.converged.ui.allowance;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;

public final class AllowanceObserver implements Observer {
    public final int id;
    public final AllowanceFragment fragment;
    @Override
    public final void onChanged(Object obj) {
        // The cast follows the id: 0 expects a Resource, 1 a DataEvent, and any other id an
        // AllowanceUiState; a value of the wrong type throws ClassCastException.
        switch (id) {
            case 0:
                AllowanceFragment.onOfferingsChanged(fragment, (Resource) obj);
                return;
            case 1:
                AllowanceFragment.onBalanceChanged(fragment, (DataEvent) obj);
                return;
            default:
                AllowanceFragment.onUiStateChanged(fragment, (AllowanceUiState) obj);
        }
    }

    public AllowanceObserver(AllowanceFragment allowanceFragment, int i) {
        this.id = i;
        this.fragment = allowanceFragment;
    }
}
