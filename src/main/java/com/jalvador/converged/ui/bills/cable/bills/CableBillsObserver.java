/*
 * Forwards observed values to the cable bills fragment: kind 0 carries a CableBillsUiState, kind 1
 * a Resource, and any other kind a DataEvent.
 */
package com.jalvador.converged.ui.bills.cable.bills;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;

public final class CableBillsObserver implements Observer {
    // Selects which fragment handler the value is forwarded to.
    public final int kind;
    public final CableBillsFragment fragment;

    public CableBillsObserver(CableBillsFragment cableBillsFragment, int kind) {
        this.kind = kind;
        fragment = cableBillsFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // Each cast must match what the observed source emits; a wrong type throws
            // ClassCastException, and null is handed on.
            case 0 -> CableBillsFragment.onUiStateChanged(fragment, (CableBillsUiState) value);
            case 1 -> CableBillsFragment.onResourceChanged(fragment, (Resource) value);
            default -> CableBillsFragment.onDataEventChanged(fragment, (DataEvent) value);
        }
    }
}
