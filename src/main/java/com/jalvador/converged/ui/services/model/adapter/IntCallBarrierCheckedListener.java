/*
 * Relays checked-state changes of a CompoundButton to one of two static handlers on
 * IntCallBarrierViewHolder, picked by an action code fixed at construction. The button and its new
 * checked state are forwarded unchanged.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.widget.CompoundButton;

public final class IntCallBarrierCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final IntCallBarrierViewHolder viewHolder;

    public IntCallBarrierCheckedListener(IntCallBarrierViewHolder intCallBarrierViewHolder, int action) {
        this.action = action;
        this.viewHolder = intCallBarrierViewHolder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only 0 selects the first handler; any other code, negatives included, runs the second.
        switch (this.action) {
            case 0:
                IntCallBarrierViewHolder.handleCheckedChangeAction0(this.viewHolder, compoundButton, isChecked);
                return;
            default:
                IntCallBarrierViewHolder.handleCheckedChangeAction1(this.viewHolder, compoundButton, isChecked);
                return;
        }
    }
}
