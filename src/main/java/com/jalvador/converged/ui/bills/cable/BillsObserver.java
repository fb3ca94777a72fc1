/*
 * Forwards observed values to one of eight bills-fragment handlers picked by kind, casting the
 * untyped value to the type each handler takes: Resource, DirectDebitDetails or DataEvent.
 */
package com.jalvador.converged.ui.bills.cable;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.cable.bill.DirectDebitDetails;

public final class BillsObserver implements Observer {
    // Selects which fragment handler the value is forwarded to.
    public final int kind;
    public final BillsFragment fragment;

    public BillsObserver(BillsFragment billsFragment, int kind) {
        this.kind = kind;

        // Only a default arm exists, so the final field is assigned for every kind.
        switch (kind) {
            default -> fragment = billsFragment;
        }
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // The kind must match the type the observed source emits, for example kind 2 expects
            // DirectDebitDetails; a mismatch throws ClassCastException, while null passes through.
            case 0 -> BillsFragment.onFirstResourceChanged(fragment, (Resource) value);
            case 1 -> BillsFragment.onSecondResourceChanged(fragment, (Resource) value);
            case 2 -> BillsFragment.onDirectDebitDetailsChanged(fragment, (DirectDebitDetails) value);
            case 3 -> BillsFragment.onThirdResourceChanged(fragment, (Resource) value);
            case 4 -> BillsFragment.onFirstDataEventChanged(fragment, (DataEvent) value);
            case 5 -> BillsFragment.onSecondDataEventChanged(fragment, (DataEvent) value);
            case 6 -> BillsFragment.onThirdDataEventChanged(fragment, (DataEvent) value);
            default -> BillsFragment.onFourthResourceChanged(fragment, (Resource) value);
        }
    }
}
