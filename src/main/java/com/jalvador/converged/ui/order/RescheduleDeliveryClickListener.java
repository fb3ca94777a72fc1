/*
 * Routes clicks on the reschedule-delivery screen to one of six static fragment handlers, picked
 * by the kind number set at construction; each handler gets the fragment and the clicked view.
 */
package com.jalvador.converged.ui.order;

import android.view.View;

public final class RescheduleDeliveryClickListener implements View.OnClickListener {
    public final int kind;
    public final RescheduleDeliveryFragment fragment;

    public RescheduleDeliveryClickListener(RescheduleDeliveryFragment rescheduleDeliveryFragment, int i) {
        this.kind = i;
        this.fragment = rescheduleDeliveryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 to 4 map to back, close, confirm, date and time slot in that order; a new kind
        // must take the next number, because any value outside 0 to 4 already means chat.
        switch (this.kind) {
            case 0:
                RescheduleDeliveryFragment.onBackClick(this.fragment, view);
                return;
            case 1:
                RescheduleDeliveryFragment.onCloseClick(this.fragment, view);
                return;
            case 2:
                RescheduleDeliveryFragment.onConfirmClick(this.fragment, view);
                return;
            case 3:
                RescheduleDeliveryFragment.onDateClick(this.fragment, view);
                return;
            case 4:
                RescheduleDeliveryFragment.onTimeSlotClick(this.fragment, view);
                return;
            default:
                RescheduleDeliveryFragment.onChatClick(this.fragment, view);
                return;
        }
    }
}
