/*
 * Forwards observed values to one of two fragment handlers picked by the kind given at
 * construction, casting the untyped value to the type that handler takes.
 */
package com.jalvador.converged.ui.appointment;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

public final class AppointmentDetailsObserver implements Observer {
    // Selects which fragment handler the value is forwarded to.
    public final int kind;
    public final AppointmentDetailsFragment fragment;

    public AppointmentDetailsObserver(
            AppointmentDetailsFragment AppointmentDetailsFragment,
            int kind
    ) {
        this.kind = kind;
        fragment = AppointmentDetailsFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // A value of another type throws ClassCastException here; a null passes the cast and
            // reaches the handler as null.
            case 0 -> AppointmentDetailsFragment.onDataEventChanged(fragment, (DataEvent) value);
            default -> AppointmentDetailsFragment.onBooleanChanged(fragment, (Boolean) value);
        }
    }
}
