/*
 * Observer that relays LiveData values to VMEvdedexFragment: index 0 as an AccountState and any
 * other index as the web-token Resource.
 */
package com.jalvador.converged.ui.contactus;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.state.AccountState;

public final class VMEvdedexChangeHandler implements Observer {
    public final int switching_field;
    public final VMEvdedexFragment fragment;

    public VMEvdedexChangeHandler(VMEvdedexFragment vMEvdedexFragment, int i) {
        this.switching_field = i;
        this.fragment = vMEvdedexFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only 0 is cast to AccountState; a Resource stream wired with index 0 would throw
        // ClassCastException when the value changes.
        switch (this.switching_field) {
            case 0:
                VMEvdedexFragment.onAccountStateChanged(this.fragment, (AccountState) obj);
                return;
            default:
                VMEvdedexFragment.onWebTokenChanged(this.fragment, (Resource) obj);
                return;
        }
    }
}
