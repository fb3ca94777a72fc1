/*
 * Routes clicks on the mobile plan screen to one of twelve static fragment handlers, picked by the
 * kind number given at construction, so the fragment can register one listener class on each of
 * its buttons.
 */
package com.jalvador.converged.ui.plan;

import android.view.View;

public final class MobilePlanClickListener implements View.OnClickListener {
    public final int kind;
    public final MobilePlanFragment fragment;

    public MobilePlanClickListener(MobilePlanFragment mobilePlanFragment, int i) {
        this.kind = i;
        // Every kind reaches the default branch, so the fragment is stored whatever kind is
        // passed.
        switch (i) {
            default:
                this.fragment = mobilePlanFragment;
                return;
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kinds 0 to 10 each name one handler in order, from sign-in through jam pack; for example
        // kind 4 opens total cost and kind 9 runs the how-it-works handler.
        switch (this.kind) {
            case 0:
                MobilePlanFragment.onSignInClick(this.fragment, view);
                return;
            case 1:
                MobilePlanFragment.onChangePlanClick(this.fragment, view);
                return;
            case 2:
                MobilePlanFragment.onMoreMenuClick(this.fragment, view);
                return;
            case 3:
                MobilePlanFragment.onAccountPickerClick(this.fragment, view);
                return;
            case 4:
                MobilePlanFragment.onTotalCostClick(this.fragment, view);
                return;
            case 5:
                MobilePlanFragment.onSpendControlsClick(this.fragment, view);
                return;
            case 6:
                MobilePlanFragment.onDeviceLoanClick(this.fragment, view);
                return;
            case 7:
                MobilePlanFragment.onOutOfBundleClick(this.fragment, view);
                return;
            case 8:
                MobilePlanFragment.onReferFriendClick(this.fragment, view);
                return;
            case 9:
                MobilePlanFragment.onHowOomphWorksClick(this.fragment, view);
                return;
            case 10:
                MobilePlanFragment.onJamPackClick(this.fragment, view);
                return;
            // Kind 11 and any value outside 0 to 10 reach the PAYG details handler, so a new kind
            // added here must not reuse 11.
            default:
                MobilePlanFragment.onPaygMoreDetailsClick(this.fragment, view);
                return;
        }
    }
}
