/*
 * Adapts a LiveData Observer to three ConfirmCardFragment handlers; the selector decides both the
 * handler and the cast, Integer for selector 1 and Resource for the rest.
 */
package com.jalvador.converged.ui.topup;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

// Routes a LiveData change to the fragment handler picked by selector.
public final class ConfirmCardObserver implements Observer {
    public final int selector;
    public final ConfirmCardFragment fragment;

    public ConfirmCardObserver(ConfirmCardFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                ConfirmCardFragment.onCardInfoChanged(fragment, (Resource) value);
                break;

            case 1:
                // Selector 1 must observe LiveData of Integer; a Resource arriving here would
                // throw ClassCastException.
                ConfirmCardFragment.onTopUpAmountChanged(fragment, (Integer) value);
                break;

            case 2:
            default:
                ConfirmCardFragment.onTopUpResultChanged(fragment, (Resource) value);
        }
    }
}
