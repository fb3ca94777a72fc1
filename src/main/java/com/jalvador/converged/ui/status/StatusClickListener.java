/*
 * Routes clicks to four static StatusFragment handlers by the int given at construction; the
 * fragment and the clicked view pass through unchanged.
 */
package com.jalvador.converged.ui.status;

import android.view.View;

// Routes a click to the fragment handler picked by selector.
public final class StatusClickListener implements View.OnClickListener {
    public final int selector;
    public final StatusFragment fragment;

    public StatusClickListener(StatusFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                StatusFragment.onLossRegisterClick(fragment, view);
                break;
            case 1:
                StatusFragment.onHelpTabClick(fragment, view);
                break;
            case 2:
                StatusFragment.onOomphCallClick(fragment, view);
                break;
            case 3:
            default:
                // Selector 3 and any value outside 0 to 3 dismiss the snackbar, so an unknown
                // selector does not throw.
                StatusFragment.dismissSnackBar(fragment, view);
        }
    }
}
