/*
 * Turns a click in RemoveSpendCapDialogFragment into its next or cancel instance method, selected
 * by the action code; the clicked view is dropped.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class RemoveSpendCapClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final RemoveSpendCapDialogFragment fragment;

    public RemoveSpendCapClickListener(final RemoveSpendCapDialogFragment removeSpendCapDialogFragment, final int action) {
        this.action = action;
        this.fragment = removeSpendCapDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Only 0 moves to the next step; all other codes run the cancel handler.
        switch (this.action) {
            case 0:
                this.fragment.onNextClicked();
                break;
            default:
                this.fragment.onCancelClicked();
                break;
        }
    }
}
