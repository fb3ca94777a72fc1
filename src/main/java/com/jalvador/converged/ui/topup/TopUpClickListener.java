/*
 * Routes clicks to four static TopUpFragment handlers by the construction-time selector,
 * forwarding the fragment and the clicked view.
 */
package com.jalvador.converged.ui.topup;

import android.view.View;

// Routes a click to the fragment handler picked by selector.
public final class TopUpClickListener implements View.OnClickListener {
    public final int selector;
    public final TopUpFragment fragment;

    public TopUpClickListener(TopUpFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // Returning ends onClick at once; it has the same effect as break because nothing
                // follows the switch.
                TopUpFragment.onBackClick(fragment, view);
                return;
            case 1:
                TopUpFragment.onMinusClick(fragment, view);
                return;
            case 2:
                TopUpFragment.onPlusClick(fragment, view);
                return;
            // No case 3 is listed, so selector 3 and any other value outside 0 to 2 reach the
            // next-step handler.
            default:
                TopUpFragment.onNextClick(fragment, view);
                break;
        }
    }
}
