/*
 * Forwards clicks to one of six handlers on the cable bills fragment, chosen by the kind given at
 * construction, passing the fragment and clicked view.
 */
package com.jalvador.converged.ui.bills.cable.bills;

import android.view.View;

public final class CableBillsClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final CableBillsFragment fragment;

    public CableBillsClickListener(CableBillsFragment cableBillsFragment, int kind) {
        this.kind = kind;
        fragment = cableBillsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> CableBillsFragment.onFirstButtonClicked(fragment, view);
            case 1 -> CableBillsFragment.onSecondButtonClicked(fragment, view);
            case 2 -> CableBillsFragment.onThirdButtonClicked(fragment, view);
            case 3 -> CableBillsFragment.onFourthButtonClicked(fragment, view);
            case 4 -> CableBillsFragment.onFifthButtonClicked(fragment, view);
            // Kind 5 and any value outside 0 to 4 land here.
            default -> CableBillsFragment.onSixthButtonClicked(fragment, view);
        }
    }
}
