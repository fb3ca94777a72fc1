/*
 * Forwards LiveData updates for the mobile plan screen to one of three fragment handlers; the kind
 * number set at construction decides both the handler and the type the value is cast to.
 */
package com.jalvador.converged.ui.plan;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;

public final class MobilePlanChangeObserver implements Observer {
    public final int kind;
    public final MobilePlanFragment fragment;

    public MobilePlanChangeObserver(MobilePlanFragment mobilePlanFragment, int i) {
        this.kind = i;
        this.fragment = mobilePlanFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 expects MobilePlanUiState, 1 a Resource and any other kind a DataEvent; pairing a
        // kind with a source of another type throws ClassCastException on the first update.
        switch (this.kind) {
            case 0:
                MobilePlanFragment.onStateChanged(this.fragment, (MobilePlanUiState) obj);
                return;
            case 1:
                MobilePlanFragment.onOffersChanged(this.fragment, (Resource) obj);
                return;
            default:
                MobilePlanFragment.onBalanceChanged(this.fragment, (DataEvent) obj);
                return;
        }
    }
}
