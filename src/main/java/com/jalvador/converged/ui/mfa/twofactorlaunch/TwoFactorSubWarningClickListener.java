/*
 * Forwards a click in the sub-warning dialog to one of two static
 * TwoFactorSubWarningDialogFragment handlers, passing the stored dialog and the clicked view. The
 * caller's action picks which handler runs.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch;

import android.view.View;

public final class TwoFactorSubWarningClickListener implements View.OnClickListener {

    // Selects which dialog handler this listener dispatches to.
    public final int action;

    public final TwoFactorSubWarningDialogFragment fragment;

    /**
     * An action of 0 selects the first handler, and every other value falls through to the second.
     */
    public TwoFactorSubWarningClickListener(TwoFactorSubWarningDialogFragment twoFactorSubWarningDialogFragment, int i) {
        this.action = i;
        this.fragment = twoFactorSubWarningDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                TwoFactorSubWarningDialogFragment.onFirstButtonClicked(this.fragment, view);
                return;
            default:
                TwoFactorSubWarningDialogFragment.onSecondButtonClicked(this.fragment, view);
                return;
        }
    }
}
