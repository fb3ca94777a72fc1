/*
 * Passes DataEvent updates to DiagnosticStep2Fragment, separating diagnostics results from
 * diagnostics configuration results by the action code the observer was built with.
 */
package com.jalvador.converged.ui.diagnostics;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

public final class DiagnosticStep2Observer implements Observer {
    public final int action;
    public final DiagnosticStep2Fragment fragment;

    public DiagnosticStep2Observer(DiagnosticStep2Fragment diagnosticStep2Fragment, int i) {
        this.action = i;
        this.fragment = diagnosticStep2Fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Both branches cast to the raw DataEvent type. Only the code tells the two streams apart:
        // 0 for results and anything else for config.
        switch (this.action) {
            case 0:
                DiagnosticStep2Fragment.onDiagnosticsResult(this.fragment, (DataEvent) obj);
                return;
            default:
                DiagnosticStep2Fragment.onDiagnosticsConfigResult(this.fragment, (DataEvent) obj);
                return;
        }
    }
}
