/*
 * Sends clicks in the notifications tooltip dialog to one of two instance methods on the dialog
 * fragment, picked by a fixed kind number.
 */
package com.jalvador.converged.ui.notifications.internalnotifications;

import android.view.View;

public final class InternalNotificationsTooltipClickListener implements View.OnClickListener {
    public final int kind;
    public final InternalNotificationsTooltipDialogFragment fragment;

    public InternalNotificationsTooltipClickListener(InternalNotificationsTooltipDialogFragment internalNotificationsTooltipDialogFragment, int i) {
        this.kind = i;
        this.fragment = internalNotificationsTooltipDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 dismisses the dialog; any other kind, for example 1 or 5, goes to the okay
        // handler, and both receive the clicked view.
        switch (this.kind) {
            case 0:
                this.fragment.dismissFragment(view);
                return;
            default:
                this.fragment.handleOkayClick(view);
                return;
        }
    }
}
