/*
 * Sends clicks on the mobile services screen to MobileServicesFragment's SIM activation, more
 * menu, chat, account picker or sign-in card handler, chosen by the action code stored at
 * construction.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class MobileServicesClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final MobileServicesFragment fragment;

    public MobileServicesClickListener(final MobileServicesFragment mobileServicesFragment, final int action) {
        this.action = action;
        this.fragment = mobileServicesFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Codes 0 to 3 map in that order; 4 and any other value reach the sign-in card handler, so
        // a stray code lands there.
        switch (this.action) {
            case 0:
                MobileServicesFragment.onActivateSimClick(this.fragment, view);
                break;
            case 1:
                MobileServicesFragment.onMoreMenuClick(this.fragment, view);
                break;
            case 2:
                MobileServicesFragment.onChatClick(this.fragment, view);
                break;
            case 3:
                MobileServicesFragment.onAccountPickerClick(this.fragment, view);
                break;
            default:
                MobileServicesFragment.onSignInCardClick(this.fragment, view);
                break;
        }
    }
}
