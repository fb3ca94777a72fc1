/*
 * Acts as a LiveData Observer that forwards each emitted value to one of five MobileBillsFragment
 * callbacks, selected by the integer given at construction. The value arrives untyped and is cast
 * to the type that callback expects, so the index must match the stream it observes.
 */
package com.jalvador.converged.ui.bills.mobile;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.ui.bills.cable.directdebit.model.DirectDebitDetailsView;

public final class MobileBillsChangeHandler implements Observer {
    public final int switching_field;
    public final MobileBillsFragment fragment;

    public MobileBillsChangeHandler(MobileBillsFragment mobileBillsFragment, int i) {
        this.switching_field = i;
        this.fragment = mobileBillsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Indexes 0 and 2 expect a DataEvent, 1 and 3 a Resource, and 4 or any other value a
        // DirectDebitDetailsView; a mismatched pairing throws ClassCastException when the value
        // changes, while a null value passes the cast and reaches the callback as null.
        switch (this.switching_field) {
            case 0:
                MobileBillsFragment.onBalanceChanged(this.fragment, (DataEvent) obj);
                return;
            case 1:
                MobileBillsFragment.onBillSummariesChanged(this.fragment, (Resource) obj);
                return;
            case 2:
                MobileBillsFragment.onChatCardVisibilityChanged(this.fragment, (DataEvent) obj);
                return;
            case 3:
                MobileBillsFragment.onBillUrlChanged(this.fragment, (Resource) obj);
                return;
            default:
                MobileBillsFragment.onAccountInfoChanged(this.fragment, (DirectDebitDetailsView) obj);
                return;
        }
    }
}
