/*
 * Routes Observer updates to ChangeContactNumberFragment by action code: two streams carry
 * Resource values and the third carries DataEvent values. Each instance is bound to one stream, so
 * the cast in onChanged must match the type that stream emits.
 */
package com.jalvador.converged.ui.services;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;

public final class ChangeContactNumberObserver implements Observer {
    public final int action;
    public final ChangeContactNumberFragment fragment;

    public ChangeContactNumberObserver(final ChangeContactNumberFragment changeContactNumberFragment, final int action) {
        this.action = action;
        this.fragment = changeContactNumberFragment;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.action) {
            case 0:
                ChangeContactNumberFragment.onCustomerInfoChanged((ChangeContactNumberFragment) this.fragment, (Resource) o);
                break;
            case 1:
                ChangeContactNumberFragment.onContactNumberStatusChanged((ChangeContactNumberFragment) this.fragment, (Resource) o);
                break;
            // Action 2 and any unlisted code expect a DataEvent; a Resource arriving here throws
            // ClassCastException.
            default:
                ChangeContactNumberFragment.onSetCustomerInfoEvent((ChangeContactNumberFragment) this.fragment, (DataEvent) o);
                break;
        }
    }
}
