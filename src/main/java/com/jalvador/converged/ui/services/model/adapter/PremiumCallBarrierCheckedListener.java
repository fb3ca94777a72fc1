/*
 * Relays checked-state changes of a CompoundButton to one of two static handlers on
 * PremiumCallBarrierViewHolder, chosen by an action code fixed at construction. The button and its
 * new checked state are passed along.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.widget.CompoundButton;

public final class PremiumCallBarrierCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final PremiumCallBarrierViewHolder viewHolder;

    public PremiumCallBarrierCheckedListener(PremiumCallBarrierViewHolder premiumCallBarrierViewHolder, int action) {
        this.action = action;
        this.viewHolder = premiumCallBarrierViewHolder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only 0 maps to the first handler. A code of 1, or any other value, reaches the second.
        switch (this.action) {
            case 0:
                PremiumCallBarrierViewHolder.handleCheckedChangeAction0(this.viewHolder, compoundButton, isChecked);
                return;
            default:
                PremiumCallBarrierViewHolder.handleCheckedChangeAction1(this.viewHolder, compoundButton, isChecked);
                return;
        }
    }
}
