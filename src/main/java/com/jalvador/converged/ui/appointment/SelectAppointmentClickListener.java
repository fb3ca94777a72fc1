/*
 * Forwards clicks to one of six click handlers on the appointment-selection fragment, picked by
 * the kind given at construction; the fragment and the clicked view are passed through unchanged.
 */
package com.jalvador.converged.ui.appointment;

import android.view.View;

public final class SelectAppointmentClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final SelectAppointmentFragment fragment;

    public SelectAppointmentClickListener(SelectAppointmentFragment selectAppointmentFragment, int kind) {
        this.kind = kind;
        fragment = selectAppointmentFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> SelectAppointmentFragment.onFirstButtonClicked(fragment, view);
            case 1 -> SelectAppointmentFragment.onSecondButtonClicked(fragment, view);
            case 2 -> SelectAppointmentFragment.onThirdButtonClicked(fragment, view);
            case 3 -> SelectAppointmentFragment.onFourthButtonClicked(fragment, view);
            case 4 -> SelectAppointmentFragment.onFifthButtonClicked(fragment, view);
            // Kind 5 and any value outside 0 to 4, such as 6 or -1, reach the sixth handler.
            default -> SelectAppointmentFragment.onSixthButtonClicked(fragment, view);
        }
    }
}
