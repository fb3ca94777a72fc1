/*
 * Routes a click in ToggleFeatureDialogFragment to its confirm or cancel handler, chosen by the
 * action code stored when the listener is built.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class ToggleFeatureDialogClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ToggleFeatureDialogFragment fragment;

    public ToggleFeatureDialogClickListener(final ToggleFeatureDialogFragment toggleFeatureDialogFragment, final int action) {
        this.action = action;
        this.fragment = toggleFeatureDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Only action 0 confirms the toggle; every other code, including negative values, cancels.
        switch (this.action) {
            case 0:
                ToggleFeatureDialogFragment.onConfirmClick(this.fragment, view);
                break;
            default:
                ToggleFeatureDialogFragment.onCancelClick(this.fragment, view);
                break;
        }
    }
}
