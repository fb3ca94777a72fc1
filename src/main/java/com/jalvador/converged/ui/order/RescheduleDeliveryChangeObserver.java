/*
 * Forwards LiveData updates for the reschedule-delivery screen to one of three fragment handlers,
 * picked by the kind number given at construction.
 */
package com.jalvador.converged.ui.order;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class RescheduleDeliveryChangeObserver implements Observer {
    public final int kind;
    public final RescheduleDeliveryFragment fragment;

    public RescheduleDeliveryChangeObserver(RescheduleDeliveryFragment rescheduleDeliveryFragment, int i) {
        this.kind = i;
        this.fragment = rescheduleDeliveryFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Every branch casts to Resource, so the observed source must emit Resource values or
        // ClassCastException is thrown; kind 0 handles delivery dates, 1 the reschedule result,
        // and any other value the order.
        int i = this.kind;
        if (i == 0) {
            RescheduleDeliveryFragment.onDeliveryDatesChanged(this.fragment, (Resource) obj);
        } else if (i == 1) {
            RescheduleDeliveryFragment.onRescheduleResult(this.fragment, (Resource) obj);
        } else {
            RescheduleDeliveryFragment.onOrderChanged(this.fragment, (Resource) obj);
        }
    }
}
