/*
 * Maps a click to one of three click listeners exposed by SMSUpdatesFragment, picking it by the
 * int given at construction and forwarding the clicked view.
 */
package com.jalvador.converged.ui.status;

import android.view.View;

// Routes a click to the fragment handler picked by selector.
public final class SMSUpdatesClickListener implements View.OnClickListener {
    public final int selector;
    public final SMSUpdatesFragment fragment;

    public SMSUpdatesClickListener(SMSUpdatesFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // The listener is fetched from the fragment on each click rather than stored, so
                // whatever the getter returns at click time is what runs.
                fragment.getOnDismissSnackbarClick().onClick(view);
                return;
            case 1:
                fragment.getOnBackClick().onClick(view);
                return;
            case 2:
            default:
                // Selector 2 and any unlisted value fall through to the enable-SMS listener.
                fragment.getOnEnableSmsClick().onClick(view);
        }
    }
}
