/*
 * Sends clicks on TvDiagnosticStep1Fragment to its run-test or back handler, chosen by a fixed
 * action code.
 */
package com.jalvador.converged.ui.diagnostics;

import android.view.View;

public final class TvDiagnosticStep1ClickListener implements View.OnClickListener {
    public final int action;
    public final TvDiagnosticStep1Fragment fragment;

    public TvDiagnosticStep1ClickListener(TvDiagnosticStep1Fragment tvDiagnosticStep1Fragment, int i) {
        this.action = i;
        this.fragment = tvDiagnosticStep1Fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 runs the test. Any other value, not just 1, goes to the back handler, which is
        // the reverse of the broadband step-one listener's fallback.
        switch (this.action) {
            case 0:
                TvDiagnosticStep1Fragment.onRunTestClick(this.fragment, view);
                return;
            default:
                TvDiagnosticStep1Fragment.onBackClick(this.fragment, view);
                return;
        }
    }
}
