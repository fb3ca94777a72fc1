package com.jalvador.converged.ui.landing;

import android.view.View;

/**
 * Routes a click to one of two TurnOffWiFiFragment handlers, chosen by action.
 */
public final class TurnOffWiFiClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final TurnOffWiFiFragment fragment;

    public TurnOffWiFiClickListener(TurnOffWiFiFragment turnOffWiFiFragment, int i) {
        this.action = i;
        this.fragment = turnOffWiFiFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 selects the first handler; any other value selects the second.
        switch (this.action) {
            case 0:
                this.fragment.dismissWithOkResult(view);
                return;
            default:
                this.fragment.dismissWithCancelResult(view);
                return;
        }
    }
}
