/*
 * Forwards LiveData updates for the order appointment list to the fragment's data handler or its
 * error handler, chosen by the kind number set at construction.
 */
package com.jalvador.converged.ui.orderappointments;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class OrderAppointmentListObserver implements Observer {
    public final int kind;
    public final OrderAppointmentListFragment fragment;

    public OrderAppointmentListObserver(OrderAppointmentListFragment orderAppointmentListFragment, int i) {
        this.kind = i;
        this.fragment = orderAppointmentListFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 casts to Resource and every other kind casts to Throwable, so an observer built
        // with a nonzero kind must watch a source that emits Throwable values.
        switch (this.kind) {
            case 0:
                OrderAppointmentListFragment.onOrdersChanged(this.fragment, (Resource) obj);
                return;
            default:
                OrderAppointmentListFragment.onOrdersError(this.fragment, (Throwable) obj);
                return;
        }
    }
}
