/*
 * Forwards checked-state changes of a CompoundButton to one of two static handlers on
 * RoamingViewHolder, picked by an action code fixed at construction. The button and its new
 * checked value go along with it.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.widget.CompoundButton;

public final class RoamingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int action;
    public final RoamingViewHolder viewHolder;

    public RoamingCheckedListener(RoamingViewHolder roamingViewHolder, int action) {
        this.action = action;
        this.viewHolder = roamingViewHolder;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Code 0 selects the first handler; every other code selects the second.
        switch (this.action) {
            case 0:
                RoamingViewHolder.handleCheckedChangeAction0(this.viewHolder, compoundButton, isChecked);
                return;
            default:
                RoamingViewHolder.handleCheckedChangeAction1(this.viewHolder, compoundButton, isChecked);
                return;
        }
    }
}
