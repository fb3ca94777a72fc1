/*
 * Forwards LiveData emissions on the cable home screen to one of twelve CableHomeFragment
 * callbacks, chosen by the constructor's index. These cover login, token refresh, dashboard,
 * notifications, account number and UI state. One instance is registered per stream, and onChanged
 * casts the untyped value to what that callback takes, so the index has to agree with the observed
 * data type.
 */
package com.jalvador.converged.ui.cablehome;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.ui.mainactivity.MainActivityUiState;
import com.jalvador.converged.ui.notifications.NotificationAction;

import java.util.ArrayList;

public final class CableHomeChangeHandler implements Observer {
    public final int switching_field;
    public final CableHomeFragment fragment;

    public CableHomeChangeHandler(CableHomeFragment cableHomeFragment, int i) {
        this.switching_field = i;
        this.fragment = cableHomeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Types by index: 0 Boolean, 1 MainActivityUiState, 3 DataEvent, 5 CableHomeUiState, 8
        // ArrayList, 9 NotificationAction, 10 String, and 2, 4, 6, 7 and the default Resource.
        // Because several cases share Resource, swapping 2 and 4 would fail no cast and would
        // instead send login data to the token handler.
        switch (this.switching_field) {
            case 0:
                CableHomeFragment.onBestBitsChanged(this.fragment, (Boolean) obj);
                return;
            case 1:
                CableHomeFragment.onInternalNotificationsChanged(this.fragment, (MainActivityUiState) obj);
                return;
            case 2:
                CableHomeFragment.onMobileLoginChanged(this.fragment, (Resource) obj);
                return;
            case 3:
                CableHomeFragment.onCableLoginChanged(this.fragment, (DataEvent) obj);
                return;
            case 4:
                CableHomeFragment.onRefreshTokenChanged(this.fragment, (Resource) obj);
                return;
            case 5:
                CableHomeFragment.onUiStateChanged(this.fragment, (CableHomeUiState) obj);
                return;
            case 6:
                CableHomeFragment.onDashboardChanged(this.fragment, (Resource) obj);
                return;
            case 7:
                CableHomeFragment.onMobileRefreshChanged(this.fragment, (Resource) obj);
                return;
            case 8:
                // The cast is to a raw ArrayList, so element types are not checked here; a wrong
                // element type surfaces only where the fragment reads the list.
                CableHomeFragment.onNotificationsChanged(this.fragment, (ArrayList) obj);
                return;
            case 9:
                CableHomeFragment.onNotificationActionChanged(this.fragment, (NotificationAction) obj);
                return;
            case 10:
                CableHomeFragment.onAccountNumberChanged(this.fragment, (String) obj);
                return;
            // Index 11 and any value outside 0 to 10 land on the secondary-device handler.
            default:
                CableHomeFragment.onSecondaryDeviceExistChanged(this.fragment, (Resource) obj);
                return;
        }
    }
}
