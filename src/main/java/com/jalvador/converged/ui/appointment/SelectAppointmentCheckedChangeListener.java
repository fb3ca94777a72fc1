/*
 * Forwards checked-state changes of a compound button to one of three fragment types. Unlike the
 * sibling listeners, kind is not passed in but is fixed by which constructor overload is used, and
 * the fragment is kept as Object so that one field can hold any of the three.
 */
package com.jalvador.converged.ui.appointment;

import android.widget.CompoundButton;

import com.jalvador.converged.ui.order.RescheduleDeliveryFragment;
import com.jalvador.converged.ui.settings.securitylock.SecurityLockFragment;

public final class SelectAppointmentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which fragment type the change is forwarded to.
    public final int kind;
    /**
     * Its runtime type matches kind, because each constructor sets both together; that pairing is
     * what makes the casts in onCheckedChanged hold.
     */
    public final Object fragment;

    public SelectAppointmentCheckedChangeListener(SelectAppointmentFragment selectAppointmentFragment) {
        this.kind = 0;
        fragment = selectAppointmentFragment;
    }

    public SelectAppointmentCheckedChangeListener(RescheduleDeliveryFragment RescheduleDeliveryFragment) {
        this.kind = 1;
        fragment = RescheduleDeliveryFragment;
    }

    public SelectAppointmentCheckedChangeListener(SecurityLockFragment SecurityLockFragment) {
        this.kind = 2;
        fragment = SecurityLockFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0 -> SelectAppointmentFragment.onButtonCheckedChanged((SelectAppointmentFragment) fragment, button, isChecked);
            case 1 -> RescheduleDeliveryFragment.onButtonCheckedChanged((RescheduleDeliveryFragment) fragment, button, isChecked);
            default -> SecurityLockFragment.onButtonCheckedChanged((SecurityLockFragment) fragment, button, isChecked);
        }
    }
}
