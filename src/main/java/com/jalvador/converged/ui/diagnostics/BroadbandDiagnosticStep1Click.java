/*
 * Routes clicks on the first broadband diagnostic screen to one of two static handlers on
 * BroadbandDiagnosticStep1Fragment. The handler is chosen by the action code fixed when the
 * listener is built.
 */
package com.jalvador.converged.ui.diagnostics;

import android.view.View;

public final class BroadbandDiagnosticStep1Click implements View.OnClickListener {
    public final int action;
    public final BroadbandDiagnosticStep1Fragment fragment;

    public BroadbandDiagnosticStep1Click(BroadbandDiagnosticStep1Fragment broadbandDiagnosticStep1Fragment, int i) {
        this.action = i;
        this.fragment = broadbandDiagnosticStep1Fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 selects the start-test handler. Every other code, such as 1 or -1, falls to the
        // back handler.
        switch (this.action) {
            case 0:
                BroadbandDiagnosticStep1Fragment.onStartTestClicked(this.fragment, view);
                return;
            default:
                BroadbandDiagnosticStep1Fragment.onBackClicked(this.fragment, view);
                return;
        }
    }
}
