/*
 * Routes clicks to three static ConfirmCardFragment handlers chosen by the construction-time
 * selector, passing the fragment and the clicked view through.
 */
package com.jalvador.converged.ui.topup;

import android.view.View;

// Routes a click to the fragment handler picked by selector.
public final class ConfirmCardClickListener implements View.OnClickListener {
    public final int selector;
    public final ConfirmCardFragment fragment;

    public ConfirmCardClickListener(ConfirmCardFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                ConfirmCardFragment.onBackClicked(fragment, view);
                break;

            case 1:
                ConfirmCardFragment.onPurchaseClicked(fragment, view);
                break;

            case 2:
            default:
                // Selector 2 and any other value open card editing, so an out-of-range selector
                // never reaches the purchase handler.
                ConfirmCardFragment.onEditCardClicked(fragment, view);
        }
    }
}
