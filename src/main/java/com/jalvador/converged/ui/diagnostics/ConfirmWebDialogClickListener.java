/*
 * Routes a click to the cancel or run handler of a ConfirmWebDialogFragment, picked by the action
 * code given at construction.
 */
package com.jalvador.converged.ui.diagnostics;

import android.view.View;

public final class ConfirmWebDialogClickListener implements View.OnClickListener {
    public final int action;
    public final ConfirmWebDialogFragment fragment;

    public ConfirmWebDialogClickListener(ConfirmWebDialogFragment confirmWebDialogFragment, int i) {
        this.action = i;
        this.fragment = confirmWebDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 calls handleCancelClick and anything else calls handleRunClick. In both, the
        // fragment is passed as receiver and as argument, and the clicked view is not used.
        switch (this.action) {
            case 0:
                this.fragment.handleCancelClick(this.fragment);
                return;
            default:
                this.fragment.handleRunClick(this.fragment);
                return;
        }
    }
}
