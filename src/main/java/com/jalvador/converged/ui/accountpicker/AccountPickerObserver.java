/*
 * Forwards LiveData updates for the account picker dialog to the fragment's matching static
 * handler, chosen by the id given at construction. Each observed stream needs its own instance,
 * and the id must match that stream's value type, because onChanged casts the raw object before
 * the call.
 */
package com.jalvador.converged.ui.accountpicker;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;

public final class AccountPickerObserver implements Observer {
    public final int id;
    public final AccountPickerDialogFragment fragment;
    @Override
    public final void onChanged(Object obj) {
        // Ids 0 and 3 expect a DataEvent, ids 1, 2 and 4 a Resource, and id 5 or any other value a
        // Boolean; a value of the wrong type throws ClassCastException at the cast.
        switch (id) {
            case 0:
                AccountPickerDialogFragment.onViewStateChanged(fragment, (DataEvent) obj);
                return;
            case 1:
                AccountPickerDialogFragment.onRefreshTokenChanged(fragment, (Resource) obj);
                return;
            case 2:
                AccountPickerDialogFragment.onCableChanged(fragment, (Resource) obj);
                return;
            case 3:
                AccountPickerDialogFragment.onMobileBalanceChanged(fragment, (DataEvent) obj);
                return;
            case 4:
                AccountPickerDialogFragment.onMobileLoginChanged(fragment, (Resource) obj);
                return;
            case 5:
                AccountPickerDialogFragment.onCableSignoutMfaCheck(fragment, (Boolean) obj);
                return;
            default:
                AccountPickerDialogFragment.onNoMsisdnCheckChanged(fragment, (Boolean) obj);
        }
    }

    public AccountPickerObserver(AccountPickerDialogFragment accountPickerDialogFragment, int i) {
        this.id = i;
        this.fragment = accountPickerDialogFragment;
    }
}
