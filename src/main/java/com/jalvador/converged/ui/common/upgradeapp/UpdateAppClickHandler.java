/*
 * Routes clicks from the update-app prompt to UpdateAppManager, with index 0 running the upgrade
 * handler and any other index the close handler; this listener holds the manager, not a fragment.
 */
package com.jalvador.converged.ui.common.upgradeapp;

import android.view.View;

public final class UpdateAppClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final UpdateAppManager manager;

    public UpdateAppClickHandler(UpdateAppManager updateAppManager, int i) {
        this.switching_field = i;
        this.manager = updateAppManager;
    }

    @Override
    public final void onClick(View view) {
        // An unknown index closes the prompt rather than starting an upgrade.
        switch (this.switching_field) {
            case 0:
                UpdateAppManager.onUpgradeClick(this.manager, view);
                return;
            default:
                UpdateAppManager.onCloseClick(this.manager, view);
                return;
        }
    }
}
