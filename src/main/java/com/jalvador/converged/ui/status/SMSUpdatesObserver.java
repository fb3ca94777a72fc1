/*
 * Adapts a LiveData Observer to two static SMSUpdatesFragment handlers; the selector picks both
 * the handler and the cast, String for selector 0 and Resource for every other value.
 */
package com.jalvador.converged.ui.status;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

// Routes a LiveData change to the fragment handler picked by selector.
public final class SMSUpdatesObserver implements Observer {
    public final int selector;
    public final SMSUpdatesFragment fragment;

    public SMSUpdatesObserver(SMSUpdatesFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                // Only LiveData that emits String should be paired with selector 0, since any
                // other type fails this cast.
                SMSUpdatesFragment.onMobileNumberChanged(fragment, (String) value);
                break;
            case 1:
            default:
                SMSUpdatesFragment.onUpdateResponse(fragment, (Resource) value);
                break;
        }
    }
}
