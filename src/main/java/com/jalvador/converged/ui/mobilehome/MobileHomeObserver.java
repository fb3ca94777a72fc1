/*
 * Sends each LiveData value that the mobile home fragment observes to a matching static handler,
 * chosen by the id set at construction. Values arrive as Object and are cast to the type each
 * handler takes: MobileHomeUiState for 0, Resource for 1, 2, 4 and 7, DataEvent for 3, ArrayList
 * for 5, NotificationAction for 6, and MainActivityUiState for any other id. A value of the wrong
 * type for its id makes the cast throw ClassCastException before the handler runs.
 */
package com.jalvador.converged.ui.mobilehome;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.ui.mainactivity.MainActivityUiState;
import com.jalvador.converged.ui.notifications.NotificationAction;

import java.util.ArrayList;

public final class MobileHomeObserver implements Observer {
    public final int id;
    public final MobileHomeFragment fragment;

    public MobileHomeObserver(MobileHomeFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onChanged(Object obj) {
        // An instance must be registered only on a source whose value type matches its id, for
        // example id 3 on a stream of DataEvent values.
        switch (this.id) {
            case 0:
                MobileHomeFragment.onUiStateChanged(this.fragment, (MobileHomeUiState) obj);
                return;
            case 1:
                MobileHomeFragment.observeMobileBalance(this.fragment, (Resource) obj);
                return;
            case 2:
                MobileHomeFragment.observeDashboardUsage(this.fragment, (Resource) obj);
                return;
            case 3:
                MobileHomeFragment.onMobileBalanceChanged(this.fragment, (DataEvent) obj);
                return;
            case 4:
                MobileHomeFragment.observeSetSpendCap(this.fragment, (Resource) obj);
                return;
            case 5:
                MobileHomeFragment.observeNotifications(this.fragment, (ArrayList) obj);
                return;
            case 6:
                MobileHomeFragment.observeNotificationDeepLink(this.fragment, (NotificationAction) obj);
                return;
            case 7:
                MobileHomeFragment.onSplitTariffChanged(this.fragment, (Resource) obj);
                return;
            // The default covers id 8 and every unlisted value, so each of them expects a
            // MainActivityUiState.
            default:
                MobileHomeFragment.observeInternalNotificationsCardCounter(this.fragment, (MainActivityUiState) obj);
                return;
        }
    }
}
