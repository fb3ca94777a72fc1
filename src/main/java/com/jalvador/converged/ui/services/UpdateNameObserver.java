/*
 * Passes two observed DataEvent streams to UpdateNameFragment, subscriber name results and balance
 * updates, with the action code choosing the handler.
 */
package com.jalvador.converged.ui.services;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

public final class UpdateNameObserver implements Observer {
    public final int action;
    public final UpdateNameFragment fragment;

    public UpdateNameObserver(final UpdateNameFragment updateNameFragment, final int action) {
        this.action = action;
        this.fragment = updateNameFragment;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.action) {
            case 0:
                UpdateNameFragment.onSetSubscriberNameChanged((UpdateNameFragment) this.fragment, (DataEvent) o);
                break;
            // Action 1 and any unlisted code go to the balance handler; both branches cast the
            // value to DataEvent.
            default:
                UpdateNameFragment.onBalanceChanged((UpdateNameFragment) this.fragment, (DataEvent) o);
                break;
        }
    }
}
