package com.jalvador.converged.ui.order;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

/**
 * Each branch casts without a check. The source observed with kind 0 must emit Boolean and the
 * others DataEvent, or onChanged throws ClassCastException. A null value throws
 * NullPointerException, as both handlers take a non-null value.
 */
public final class OrderDetailsChangeObserver implements Observer {
    public final int kind;
    public final OrderDetailsFragment fragment;

    public OrderDetailsChangeObserver(OrderDetailsFragment orderDetailsFragment, int i) {
        this.kind = i;
        this.fragment = orderDetailsFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                this.fragment.rescheduleEnabledChanged((Boolean) obj);
                return;
            default:
                this.fragment.chatCardVisibilityChanged((DataEvent) obj);
                return;
        }
    }
}
