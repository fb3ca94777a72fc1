/*
 * Forwards observed values to one of three Resource handlers on the appointment-selection
 * fragment, chosen by the kind given at construction.
 */
package com.jalvador.converged.ui.appointment;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class SelectAppointmentObserver implements Observer {
    // Selects which fragment handler the value is forwarded to.
    public final int kind;
    public final SelectAppointmentFragment fragment;

    public SelectAppointmentObserver(SelectAppointmentFragment selectAppointmentFragment, int kind) {
        this.kind = kind;
        fragment = selectAppointmentFragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // The untyped value is cast to Resource; a null passes the cast, while any other type
            // throws ClassCastException.
            case 0 -> SelectAppointmentFragment.onFirstResourceChanged(fragment, (Resource) value);
            case 1 -> SelectAppointmentFragment.onSecondResourceChanged(fragment, (Resource) value);
            // Any kind above 1 or below 0 uses the third handler.
            default -> SelectAppointmentFragment.onThirdResourceChanged(fragment, (Resource) value);
        }
    }
}
