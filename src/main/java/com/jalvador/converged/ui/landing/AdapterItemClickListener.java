/*
 * Forwards a click on a list item to a static handler on one of four adapters, passing two stored
 * objects, the item position and the clicked view. Each constructor is an overload keyed by its
 * parameter types and fixes action to 0–3, so the casts in onClick always match what was stored.
 * The same class therefore serves view holders, notification cards, notification rows and
 * spend-cap rows. All fields are final, so each binding of an item needs its own instance.
 */
package com.jalvador.converged.ui.landing;

import android.view.View;

import com.jalvador.converged.model.Notification;
import com.jalvador.converged.model.mobile.spendcap.SpendCapInfoItem;
import com.jalvador.converged.ui.notifications.NotificationCardStackAdapter;
import com.jalvador.converged.ui.notifications.NotificationRecyclerViewAdapter;
import com.jalvador.converged.ui.services.SpendControlsInfoAdapter;

public final class AdapterItemClickListener implements View.OnClickListener {

    // Selects which adapter handler to call and how first/second are typed.
    public final int action;

    /**
     * Holds a view holder, notification, adapter or spend-cap item depending on action; it is
     * typed as Object so that one class can carry all four pairings.
     */
    public final Object first;

    /**
     * For action 1 this is the adapter, but for action 2 it is the notification, because that
     * constructor takes its arguments in the opposite order.
     */
    public final Object second;

    /**
     * The adapter position captured at construction, passed to the handler unchanged.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                StubUserRecyclerViewAdapter.onItemClicked((StubUserRecyclerViewAdapter.ViewHolder) this.first, (StubUserRecyclerViewAdapter) this.second, this.position, view);
                return;
            case 1:
                NotificationCardStackAdapter.onDismissClicked((Notification) this.first, (NotificationCardStackAdapter) this.second, this.position, view);
                return;
            case 2:
                NotificationRecyclerViewAdapter.handleDismissClick((NotificationRecyclerViewAdapter) this.first, (Notification) this.second, this.position, view);
                return;
            default:
                // The constructors only ever set action to 0–3, so this default branch runs only
                // for action 3, which is set by the SpendCapInfoItem constructor.
                SpendControlsInfoAdapter.onItemClicked((SpendCapInfoItem) this.first, (SpendControlsInfoAdapter) this.second, this.position, view);
                return;
        }
    }

    public AdapterItemClickListener(Notification notification, NotificationCardStackAdapter notificationCardStackAdapter, int i) {
        this.action = 1;
        this.first = notification;
        this.second = notificationCardStackAdapter;
        this.position = i;
    }

    public AdapterItemClickListener(SpendCapInfoItem spendCapInfoItem, SpendControlsInfoAdapter spendControlsInfoAdapter, int i) {
        this.action = 3;
        this.first = spendCapInfoItem;
        this.second = spendControlsInfoAdapter;
        this.position = i;
    }

    public AdapterItemClickListener(StubUserRecyclerViewAdapter.ViewHolder viewHolder, StubUserRecyclerViewAdapter stubUserRecyclerViewAdapter, int i) {
        this.action = 0;
        this.first = viewHolder;
        this.second = stubUserRecyclerViewAdapter;
        this.position = i;
    }

    /**
     * This constructor takes the adapter before the notification, and case 2 casts first and
     * second in that same order.
     */
    public AdapterItemClickListener(NotificationRecyclerViewAdapter notificationRecyclerViewAdapter, Notification notification, int i) {
        this.action = 2;
        this.first = notificationRecyclerViewAdapter;
        this.second = notification;
        this.position = i;
    }
}
