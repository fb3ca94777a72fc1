/*
 * Forwards radio-group selection changes, with the group and the checked id, to one of two
 * handlers on the appointment-selection fragment, chosen by the kind given at construction.
 */
package com.jalvador.converged.ui.appointment;

import android.widget.RadioGroup;

public final class SelectAppointmentRadioListener implements RadioGroup.OnCheckedChangeListener {
    // Selects which fragment handler the change is forwarded to.
    public final int kind;
    public final SelectAppointmentFragment fragment;

    public SelectAppointmentRadioListener(SelectAppointmentFragment selectAppointmentFragment, int kind) {
        this.kind = kind;
        fragment = selectAppointmentFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {
            case 0 -> SelectAppointmentFragment.onFirstRadioGroupChanged(fragment, group, checkedId);
            // Any kind other than 0 uses the second handler.
            default -> SelectAppointmentFragment.onSecondRadioGroupChanged(fragment, group, checkedId);
        }
    }
}
