/*
 * Sends view clicks either to the sign-in method or to the retry method on
 * IntCallBarrierViewHolder, chosen by an action code fixed at construction.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.view.View;

public final class IntCallBarrierClickListener implements View.OnClickListener {
    public final int action;
    public final IntCallBarrierViewHolder viewHolder;

    public IntCallBarrierClickListener(IntCallBarrierViewHolder intCallBarrierViewHolder, int action) {
        this.action = action;
        this.viewHolder = intCallBarrierViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // These are instance methods, so the holder is the receiver rather than an
                // argument.
                this.viewHolder.onSignInClicked(view);
                return;
            // Every action except 0 lands on the retry handler.
            default:
                this.viewHolder.onRetryClicked(view);
                return;
        }
    }
}
