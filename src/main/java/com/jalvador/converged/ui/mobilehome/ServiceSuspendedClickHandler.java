/*
 * Routes clicks in the service suspended dialog: id 0 calls onCallUsClicked, and any other id
 * calls onLiveChatClicked.
 */
package com.jalvador.converged.ui.mobilehome;

import android.view.View;

public final class ServiceSuspendedClickHandler implements View.OnClickListener {
    public final int id;
    public final ServiceSuspendedDialogFragment fragment;

    public ServiceSuspendedClickHandler(ServiceSuspendedDialogFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (this.id != 0) {
            ServiceSuspendedDialogFragment.onLiveChatClicked(this.fragment, view);
            // This return keeps the live chat path from falling through to the call handler below;
            // without it one click would run both.
            return;
        }
        ServiceSuspendedDialogFragment.onCallUsClicked(this.fragment, view);
    }
}
