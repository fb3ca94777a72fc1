/*
 * Adapts androidx.lifecycle Observer updates to three static callbacks on
 * ChangeContactAddressFragment, for postcode status, form validation status and customer info,
 * selected by the action code. Each emitted value is cast to Resource before the call.
 */
package com.jalvador.converged.ui.services;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class ChangeContactAddressObserver implements Observer {
    public final int action;
    public final ChangeContactAddressFragment fragment;

    public ChangeContactAddressObserver(final ChangeContactAddressFragment changeContactAddressFragment, final int action) {
        this.action = action;
        this.fragment = changeContactAddressFragment;
    }

    @Override
    public final void onChanged(final Object o) {
        // A value that is not a Resource throws ClassCastException at the cast, and null passes
        // through unchanged; action 2 or any unlisted code reaches the customer-info handler.
        switch (this.action) {
            case 0:
                ChangeContactAddressFragment.onPostcodeStatusChanged((ChangeContactAddressFragment) this.fragment, (Resource) o);
                break;
            case 1:
                ChangeContactAddressFragment.onAddressFormValidationStatusChanged((ChangeContactAddressFragment) this.fragment, (Resource) o);
                break;
            default:
                ChangeContactAddressFragment.onCustomerInfoChanged((ChangeContactAddressFragment) this.fragment, (Resource) o);
                break;
        }
    }
}
