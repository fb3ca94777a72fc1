/*
 * Forwards three More screen LiveData streams to MoreFragment: id 0 casts to MoreUiState for
 * onStateChanged, 1 casts to Boolean for onRescheduleEnabledChanged, and any other id casts to
 * String for onOrdersUrlChanged.
 */
package com.jalvador.converged.ui.more;

import androidx.lifecycle.Observer;

public final class MoreObserver implements Observer {
    public final int id;
    public final MoreFragment fragment;

    public MoreObserver(MoreFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.id) {
            case 0:
                MoreFragment.onStateChanged(this.fragment, (MoreUiState) obj);
                return;
            case 1:
                // Casting null to Boolean yields null, so a null value reaches the handler as null
                // and not as false.
                MoreFragment.onRescheduleEnabledChanged(this.fragment, (Boolean) obj);
                return;
            default:
                MoreFragment.onOrdersUrlChanged(this.fragment, (String) obj);
                return;
        }
    }
}
