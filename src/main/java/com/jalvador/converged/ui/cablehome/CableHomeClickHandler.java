/*
 * Click listener for CableHomeFragment that sends index 0 to the accounts button handler, 1 to the
 * more button handler and anything else to the Tv360 handler.
 */
package com.jalvador.converged.ui.cablehome;

import android.view.View;

public final class CableHomeClickHandler implements View.OnClickListener {
    public final int switching_field;
    public final CableHomeFragment fragment;

    public CableHomeClickHandler(CableHomeFragment cableHomeFragment, int i) {
        this.switching_field = i;
        this.fragment = cableHomeFragment;
    }

    @Override
    public final void onClick(View view) {
        // Negative or larger indexes are not rejected; they open the Tv360 path just as 2 does.
        switch (this.switching_field) {
            case 0:
                CableHomeFragment.onAccountsButtonClicked(this.fragment, view);
                return;
            case 1:
                CableHomeFragment.onMoreButtonClicked(this.fragment, view);
                return;
            default:
                CableHomeFragment.onTv360Clicked(this.fragment, view);
                return;
        }
    }
}
