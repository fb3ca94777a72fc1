/*
 * Relays checked-state changes of a CompoundButton to one of two static handlers on
 * ParentalControlViewHolder, selected by an action code set at construction. The button and its
 * new checked value pass through unchanged.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.widget.CompoundButton;

public final class ParentalControlCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final ParentalControlViewHolder viewHolder;

    public ParentalControlCheckedListener(ParentalControlViewHolder parentalControlViewHolder, int action) {
        this.action = action;
        this.viewHolder = parentalControlViewHolder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Code 0 picks the first handler. Any other value, including negatives or values above 1,
        // picks the second.
        switch (this.action) {
            case 0:
                ParentalControlViewHolder.handleCheckedChangeAction0(this.viewHolder, compoundButton, isChecked);
                return;
            default:
                ParentalControlViewHolder.handleCheckedChangeAction1(this.viewHolder, compoundButton, isChecked);
                return;
        }
    }
}
