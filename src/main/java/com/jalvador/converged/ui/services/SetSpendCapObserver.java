/*
 * Delivers two observed streams to SetSpendCapFragment: the current cap as a Double and the result
 * of setting it as a Resource, chosen by action code.
 */
package com.jalvador.converged.ui.services;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class SetSpendCapObserver implements Observer {
    public final int action;
    public final SetSpendCapFragment fragment;

    public SetSpendCapObserver(final SetSpendCapFragment setSpendCapFragment, final int action) {
        this.action = action;
        this.fragment = setSpendCapFragment;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.action) {
            case 0:
                // A null value passes this cast unchanged and reaches the handler as null.
                SetSpendCapFragment.onCurrentSpendCapChanged((SetSpendCapFragment) this.fragment, (Double) o);
                break;
            default:
                SetSpendCapFragment.onSetSpendCapResult((SetSpendCapFragment) this.fragment, (Resource) o);
                break;
        }
    }
}
