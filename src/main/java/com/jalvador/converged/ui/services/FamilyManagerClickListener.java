/*
 * Turns a click in FamilyManagerDialogFragment into a call to its confirm or cancel instance
 * method; the clicked view is not passed on.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class FamilyManagerClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final FamilyManagerDialogFragment fragment;

    public FamilyManagerClickListener(final FamilyManagerDialogFragment familyManagerDialogFragment, final int action) {
        this.action = action;
        this.fragment = familyManagerDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Only action 0 confirms; every other code cancels.
        switch (this.action) {
            case 0:
                this.fragment.onConfirmClick();
                break;
            default:
                this.fragment.onCancelClick();
                break;
        }
    }
}
