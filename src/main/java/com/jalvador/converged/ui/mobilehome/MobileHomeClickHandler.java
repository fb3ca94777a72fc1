/*
 * Dispatches clicks on the mobile home screen to twelve static MobileHomeFragment methods, picked
 * by the id stored at construction. Ids 0 to 10 each map to one method, and any other value, 11 or
 * a negative, reaches onMoreButtonClick. The fragment and the clicked view are passed straight
 * through, and the handler keeps no state besides the id and the fragment reference.
 */
package com.jalvador.converged.ui.mobilehome;

import android.view.View;

public final class MobileHomeClickHandler implements View.OnClickListener {
    /**
     * Final, so a handler keeps the same target method for its whole life; a different button
     * needs its own instance.
     */
    public final int id;
    public final MobileHomeFragment fragment;

    public MobileHomeClickHandler(MobileHomeFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns at once, so exactly one fragment method runs per click.
        switch (this.id) {
            case 0:
                MobileHomeFragment.onMobileMinutesClick(this.fragment, view);
                return;
            case 1:
                MobileHomeFragment.onMobileDataClick(this.fragment, view);
                return;
            case 2:
                MobileHomeFragment.makeMobileUsedDataClickable(this.fragment, view);
                return;
            case 3:
                MobileHomeFragment.makeMobileMinutesClickable(this.fragment, view);
                return;
            case 4:
                MobileHomeFragment.onSuspendedClick(this.fragment, view);
                return;
            case 5:
                MobileHomeFragment.onLowBalanceClick(this.fragment, view);
                return;
            case 6:
                MobileHomeFragment.onMobileMessagesClick(this.fragment, view);
                return;
            case 7:
                MobileHomeFragment.onMobileTextsClick(this.fragment, view);
                return;
            case 8:
                MobileHomeFragment.onMobileBalanceClick(this.fragment, view);
                return;
            case 9:
                MobileHomeFragment.resetMobileBalanceClickState(this.fragment, view);
                return;
            case 10:
                MobileHomeFragment.resolveMobileBalancePresentation(this.fragment, view);
                return;
            // An id outside 0 to 10 is not rejected; it lands on onMoreButtonClick. A new entry
            // therefore needs its own case above this one.
            default:
                MobileHomeFragment.onMoreButtonClick(this.fragment, view);
                return;
        }
    }
}
