/*
 * Sends clicks on the mobile cost screen to one of two fragment instance methods, picked by a
 * fixed kind number.
 */
package com.jalvador.converged.ui.plan;

import android.view.View;

public final class MobileCostClickListener implements View.OnClickListener {
    public final int kind;
    public final MobileCostFragment fragment;

    public MobileCostClickListener(MobileCostFragment mobileCostFragment, int i) {
        this.kind = i;
        this.fragment = mobileCostFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only kind 0 reaches the FMC button handler; any other value is treated as back.
        switch (this.kind) {
            case 0:
                this.fragment.onFmcButtonClicked(view);
                return;
            default:
                this.fragment.onBackClicked(view);
                return;
        }
    }
}
