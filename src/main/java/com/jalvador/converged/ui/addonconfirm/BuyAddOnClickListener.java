/*
 * Routes clicks on the buy add-on screen to the fragment's static handlers by the id fixed at
 * construction.
 */
package com.jalvador.converged.ui.addonconfirm;

import android.view.View;

public final class BuyAddOnClickListener implements View.OnClickListener {
    public final int id;
    public final BuyAddOnFragment fragment;
    @Override
    public final void onClick(View view) {
        // Id 0 goes back; every other id goes to the buy button handler.
        switch (id) {
            case 0:
                BuyAddOnFragment.onBackArrowClick(fragment, view);
                return;
            default:
                BuyAddOnFragment.onBuyButtonClick(fragment, view);
        }
    }

    public BuyAddOnClickListener(BuyAddOnFragment buyAddOnFragment, int i) {
        this.id = i;
        this.fragment = buyAddOnFragment;
    }
}
