/*
 * Routes one click callback to one of three fragment handlers, picked by the integer fixed at
 * construction, so one class can serve several views.
 */
package com.jalvador.converged.ui.appointment;

import android.view.View;

public final class AppointmentDetailsClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final AppointmentDetailsFragment fragment;

    public AppointmentDetailsClickListener(
            AppointmentDetailsFragment AppointmentDetailsFragment,
            int kind
    ) {
        this.kind = kind;
        fragment = AppointmentDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> AppointmentDetailsFragment.Companion.onBackClick(fragment, view);
            case 1 -> AppointmentDetailsFragment.Companion.onFaqLinkClick(fragment, view);
            // Any kind other than 0 or 1, negatives included, lands on the chat handler.
            default -> AppointmentDetailsFragment.Companion.onChatClick(fragment, view);
        }
    }
}
