/*
 * Routes view clicks to one of three static handlers on ParentalControlViewHolder by an action
 * code fixed when the listener is created. This lets one class serve several views of the same
 * holder.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.view.View;

public final class ParentalControlClickListener implements View.OnClickListener {
    public final int action;
    public final ParentalControlViewHolder viewHolder;

    public ParentalControlClickListener(ParentalControlViewHolder parentalControlViewHolder, int action) {
        this.action = action;
        this.viewHolder = parentalControlViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 and 1 have their own handlers; every other value runs the third.
        switch (this.action) {
            case 0:
                ParentalControlViewHolder.handleClickAction0(this.viewHolder, view);
                return;
            case 1:
                ParentalControlViewHolder.handleClickAction1(this.viewHolder, view);
                return;
            default:
                ParentalControlViewHolder.handleClickAction2(this.viewHolder, view);
                return;
        }
    }
}
