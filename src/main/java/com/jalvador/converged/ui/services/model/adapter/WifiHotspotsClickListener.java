/*
 * Sends view clicks either to the more-info handler or to the settings handler on
 * WifiHotspotsViewHolder, chosen by an action code fixed at construction. Both are static methods
 * that take the holder and the clicked view.
 */
package com.jalvador.converged.ui.services.model.adapter;

import android.view.View;

public final class WifiHotspotsClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Passed to the static handlers. A single holder can back two listeners, one built with code 0
     * and one with any other code.
     */
    public final WifiHotspotsViewHolder viewHolder;

    public WifiHotspotsClickListener(WifiHotspotsViewHolder wifiHotspotsViewHolder, int action) {
        this.action = action;
        this.viewHolder = wifiHotspotsViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                WifiHotspotsViewHolder.onWifiMoreInfoClick(this.viewHolder, view);
                return;
            // All actions except 0 land on the settings handler.
            default:
                WifiHotspotsViewHolder.onWifiSettingsClick(this.viewHolder, view);
                return;
        }
    }
}
