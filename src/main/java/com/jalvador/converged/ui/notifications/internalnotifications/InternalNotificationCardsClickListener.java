/*
 * Routes clicks on the notification cards to one of two fragment handlers, picked by the kind
 * number given at construction.
 */
package com.jalvador.converged.ui.notifications.internalnotifications;

import android.view.View;

public final class InternalNotificationCardsClickListener implements View.OnClickListener {
    public final int kind;
    public final InternalNotificationCardsFragment fragment;

    public InternalNotificationCardsClickListener(InternalNotificationCardsFragment internalNotificationCardsFragment, int i) {
        this.kind = i;
        this.fragment = internalNotificationCardsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only kind 0 closes; every other value, not just 1, runs the allow-notifications handler,
        // so a mistyped kind silently becomes an allow click.
        switch (this.kind) {
            case 0:
                InternalNotificationCardsFragment.onCloseClicked(this.fragment, view);
                return;
            default:
                InternalNotificationCardsFragment.onAllowNotificationsClicked(this.fragment, view);
                return;
        }
    }
}
