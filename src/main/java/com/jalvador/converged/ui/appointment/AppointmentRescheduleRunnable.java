/*
 * Defers an action on a fragment: when run, it calls a static runPostedAction on either the
 * appointment-selection or the delivery-reschedule fragment class, chosen by kind, passing the
 * stored fragment.
 */
package com.jalvador.converged.ui.appointment;

import androidx.fragment.app.o_2;

import com.jalvador.converged.ui.order.RescheduleDeliveryFragment;

public final class AppointmentRescheduleRunnable implements Runnable {
    // Selects which fragment type the action runs on.
    public final int kind;
    public final o_2 fragment;

    public AppointmentRescheduleRunnable(o_2 fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> SelectAppointmentFragment.runPostedAction(fragment);
            // Every kind except 0 goes here.
            default -> RescheduleDeliveryFragment.runPostedAction(fragment);
        }
    }
}
