/*
 * Forwards clicks in StartTestDialogFragment to its cancel or start-test handler, selected by the
 * action code stored at construction.
 */
package com.jalvador.converged.ui.diagnostics;

import android.view.View;

public final class StartTestDialogClickListener implements View.OnClickListener {
    public final int action;
    public final StartTestDialogFragment fragment;

    public StartTestDialogClickListener(StartTestDialogFragment startTestDialogFragment, int i) {
        this.action = i;
        this.fragment = startTestDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 reaches cancel. Every other code, 1 included, reaches the start-test handler with
        // the clicked view.
        switch (this.action) {
            case 0:
                StartTestDialogFragment.onCancelClick(this.fragment, view);
                return;
            default:
                StartTestDialogFragment.onStartTestClick(this.fragment, view);
                return;
        }
    }
}
