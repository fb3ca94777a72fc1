/*
 * Sends view clicks to one of two static handlers on PremiumCallBarrierViewHolder, with the holder
 * passed in as the first argument. The choice is fixed by an action code given at construction.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.view.View;

public final class PremiumCallBarrierClickListener implements View.OnClickListener {
    public final int action;
    public final PremiumCallBarrierViewHolder viewHolder;

    public PremiumCallBarrierClickListener(PremiumCallBarrierViewHolder premiumCallBarrierViewHolder, int action) {
        this.action = action;
        this.viewHolder = premiumCallBarrierViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any code other than 0 takes the second handler.
        switch (this.action) {
            case 0:
                PremiumCallBarrierViewHolder.handleClickAction0(this.viewHolder, view);
                return;
            default:
                PremiumCallBarrierViewHolder.handleClickAction1(this.viewHolder, view);
                return;
        }
    }
}
