/*
 * Routes LiveData updates to one of eleven static MainActivity handlers. The action given at
 * construction picks the handler and also decides how the untyped value is cast. Because Observer
 * is used raw, onChanged receives Object, and each case casts it to the type its handler expects.
 * Pairing an action with LiveData of another type fails with a ClassCastException when a value
 * arrives.
 */
package com.jalvador.converged.ui.mainactivity;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.cable.manageuser.GetUserHolder;

import java.util.List;

public final class MainActivityObserver implements Observer {

    // Selects which activity handler the observed value is passed to.
    public final int action;

    /**
     * The activity is passed as the first argument to every handler.
     */
    public final MainActivity activity;

    /**
     * The caller must pass the action that matches the LiveData this observer is attached to. For
     * example, 6 expects String values and 7 expects DataEvent values.
     */
    public MainActivityObserver(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Case 0 calls the flag-two handler and case 1 calls the flag-one handler. Both cast the
        // value to Boolean.
        int i = this.action;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                MainActivity.observeOnCreateFlagTwo(mainActivity, (Boolean) obj);
                return;
            case 1:
                MainActivity.observeOnCreateFlagOne(mainActivity, (Boolean) obj);
                return;
            case 2:
                MainActivity.notifyError(mainActivity, (Resource) obj);
                return;
            case 3:
                MainActivity.notifyGetUser(mainActivity, (GetUserHolder) obj);
                return;
            case 4:
                MainActivity.notifyMfaDevices(mainActivity, (Resource) obj);
                return;
            case 5:
                MainActivity.notifyEvdeDexMessages(mainActivity, (List) obj);
                return;
            case 6:
                MainActivity.notifyAccountType(mainActivity, (String) obj);
                return;
            case 7:
                MainActivity.notifyCableToken(mainActivity, (DataEvent) obj);
                return;
            case 8:
                MainActivity.notifyMobileLogin(mainActivity, (Resource) obj);
                return;
            case 9:
                MainActivity.notifyMobileOAuthLogin(mainActivity, (DataEvent) obj);
                return;
            // Any action not in 0–9, not only 10, reaches the root-detection handler with a
            // Boolean cast.
            default:
                MainActivity.notifyRootDetectionAvailable(mainActivity, (Boolean) obj);
                return;
        }
    }
}
