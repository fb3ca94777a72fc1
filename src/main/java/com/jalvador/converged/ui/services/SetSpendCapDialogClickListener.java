/*
 * Forwards a click in SetSpendCapDialogFragment to its confirm or cancel handler, depending on the
 * action code given to the constructor.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class SetSpendCapDialogClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final SetSpendCapDialogFragment fragment;

    public SetSpendCapDialogClickListener(final SetSpendCapDialogFragment setSpendCapDialogFragment, final int action) {
        this.action = action;
        this.fragment = setSpendCapDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Action 0 confirms the cap; every other value, such as 1 or -1, cancels.
        switch (this.action) {
            case 0:
                SetSpendCapDialogFragment.onConfirmClicked(this.fragment, view);
                break;
            default:
                SetSpendCapDialogFragment.onCancelClicked(this.fragment, view);
                break;
        }
    }
}
