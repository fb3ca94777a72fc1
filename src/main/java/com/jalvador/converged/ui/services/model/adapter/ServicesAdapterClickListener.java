/*
 * Routes view clicks to one of three static handlers, two on ServicesAdapter and one in
 * ConstraintGroupExtKt, by an action code fixed at construction.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.view.View;

import com.jalvador.converged.util.ConstraintGroupExtKt;

import lh.l_2;

public final class ServicesAdapterClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Passed unchanged as the first argument to whichever handler runs.
     */
    public final l_2 host;

    public ServicesAdapterClickListener(l_2 host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 and 1 go to ServicesAdapter; any other value goes to ConstraintGroupExtKt.
        switch (this.action) {
            case 0:
                ServicesAdapter.handleClickAction0(this.host, view);
                return;
            case 1:
                ServicesAdapter.handleClickAction1(this.host, view);
                return;
            default:
                ConstraintGroupExtKt.handleClick(this.host, view);
                return;
        }
    }
}
