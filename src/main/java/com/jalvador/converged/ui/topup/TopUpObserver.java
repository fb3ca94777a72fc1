/*
 * Adapts a LiveData Observer to three TopUpFragment handlers; the selector picks the handler and
 * the cast, Integer for 0, DataEvent for 1, and Resource for 2 and any other value.
 */
package com.jalvador.converged.ui.topup;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;

// Routes a LiveData change to the fragment handler picked by selector.
public final class TopUpObserver implements Observer {
    public final int selector;
    public final TopUpFragment fragment;

    public TopUpObserver(TopUpFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                // Selector 0 pairs with LiveData that must emit Integer for this cast to succeed.
                TopUpFragment.onTopUpAmountChanged(fragment, (Integer) value);
                break;

            case 1:
                TopUpFragment.onBalanceChanged(fragment, (DataEvent) value);
                break;

            case 2:
            default:
                TopUpFragment.handleCardInfo(fragment, (Resource) value);
        }
    }
}
