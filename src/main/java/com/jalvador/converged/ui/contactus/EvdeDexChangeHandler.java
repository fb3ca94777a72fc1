/*
 * Observer that relays LiveData values to EvdeDexActivity: index 0 for account state, 1 for the
 * JWT resource, and any other index for the dashboard-and-bill resource.
 */
package com.jalvador.converged.ui.contactus;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.state.AccountState;

public final class EvdeDexChangeHandler implements Observer {
    public final int switching_field;
    public final EvdeDexActivity activity;

    public EvdeDexChangeHandler(EvdeDexActivity evdeDexActivity, int i) {
        this.switching_field = i;
        this.activity = evdeDexActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Case 1 and the default both cast to Resource, so a swapped index fails no cast and
        // instead hands one resource to the other's callback.
        switch (this.switching_field) {
            case 0:
                EvdeDexActivity.onAccountStateChanged(this.activity, (AccountState) obj);
                return;
            case 1:
                EvdeDexActivity.onJwtResourceChanged(this.activity, (Resource) obj);
                return;
            default:
                EvdeDexActivity.onDashboardAndBillChanged(this.activity, (Resource) obj);
                return;
        }
    }
}
