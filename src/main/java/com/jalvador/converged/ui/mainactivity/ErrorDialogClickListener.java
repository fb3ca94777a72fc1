/*
 * Forwards a click in an error dialog to a static handler on one of five dialog fragment types,
 * passing the dialog, a stored int code and the clicked view. Each constructor fixes action to
 * match its dialog type, so each cast in onClick agrees with what was stored. The code travels
 * unchanged from the constructor to the handler.
 */
package com.jalvador.converged.ui.mainactivity;

import android.view.View;

import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorDialogFragment;

public final class ErrorDialogClickListener implements View.OnClickListener {

    // Selects which dialog type the target is and which handler to call.
    public final int action;

    /**
     * The dialog is held as Object so that one listener class can serve all five dialog types;
     * action says which one it is.
     */
    public final Object dialog;

    /**
     * An int given at construction and handed to the handler as-is; nothing here reads or checks
     * its value.
     */
    public final int code;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ApiErrorDialogFragment.onDialogClicked((ApiErrorDialogFragment) this.dialog, this.code, view);
                return;
            case 1:
                CableTokenFailDialogFragment.handleHelpShiftClick((CableTokenFailDialogFragment) this.dialog, this.code, view);
                return;
            case 2:
                ErrorDialogFragment.handleHelpShiftClick((ErrorDialogFragment) this.dialog, this.code, view);
                return;
            case 3:
                ServerErrorDialogFragment.onHelpLinkClicked((ServerErrorDialogFragment) this.dialog, this.code, view);
                return;
            // The constructors set action only to 0–4, so this default branch runs only for action
            // 4, which is the AuthenticationErrorDialogFragment constructor.
            default:
                AuthenticationErrorDialogFragment.onHelpShiftClicked((AuthenticationErrorDialogFragment) this.dialog, this.code, view);
                return;
        }
    }

    /**
     * Every constructor stores the same two pieces of data. Only the dialog type, and therefore
     * action, differs between them.
     */
    public ErrorDialogClickListener(ApiErrorDialogFragment apiErrorDialogFragment, int i) {
        this.action = 0;
        this.dialog = apiErrorDialogFragment;
        this.code = i;
    }

    public ErrorDialogClickListener(CableTokenFailDialogFragment cableTokenFailDialogFragment, int i) {
        this.action = 1;
        this.dialog = cableTokenFailDialogFragment;
        this.code = i;
    }

    public ErrorDialogClickListener(ErrorDialogFragment errorDialogFragment, int i) {
        this.action = 2;
        this.dialog = errorDialogFragment;
        this.code = i;
    }

    public ErrorDialogClickListener(ServerErrorDialogFragment serverErrorDialogFragment, int i) {
        this.action = 3;
        this.dialog = serverErrorDialogFragment;
        this.code = i;
    }

    public ErrorDialogClickListener(AuthenticationErrorDialogFragment authenticationErrorDialogFragment, int i) {
        this.action = 4;
        this.dialog = authenticationErrorDialogFragment;
        this.code = i;
    }
}
