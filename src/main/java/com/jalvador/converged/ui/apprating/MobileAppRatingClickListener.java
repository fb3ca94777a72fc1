/*
 * Forwards clicks to one of four handlers on the mobile rating fragment, chosen by the kind given
 * at construction; unlike the cable variant, every branch calls a static handler with the fragment
 * and view.
 */
package com.jalvador.converged.ui.apprating;

import android.view.View;

public final class MobileAppRatingClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final MobileAppRatingFragment fragment;

    public MobileAppRatingClickListener(MobileAppRatingFragment mobileAppRatingFragment, int kind) {
        this.kind = kind;
        fragment = mobileAppRatingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> MobileAppRatingFragment.onFirstButtonClicked(fragment, view);
            case 1 -> MobileAppRatingFragment.onSecondButtonClicked(fragment, view);
            case 2 -> MobileAppRatingFragment.onThirdButtonClicked(fragment, view);
            // Kind 3 and any unmatched value end here.
            default -> MobileAppRatingFragment.onFourthButtonClicked(fragment, view);
        }
    }
}
