/*
 * Forwards view clicks to one of two static handlers on RoamingViewHolder, with the holder and the
 * clicked view as arguments. The handler is chosen by the action code set at construction.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.view.View;

public final class RoamingClickListener implements View.OnClickListener {
    public final int action;
    public final RoamingViewHolder viewHolder;

    public RoamingClickListener(RoamingViewHolder roamingViewHolder, int action) {
        this.action = action;
        this.viewHolder = roamingViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 reaches the first handler; all other codes reach the second.
        switch (this.action) {
            case 0:
                RoamingViewHolder.handleClickAction0(this.viewHolder, view);
                return;
            default:
                RoamingViewHolder.handleClickAction1(this.viewHolder, view);
                return;
        }
    }
}
