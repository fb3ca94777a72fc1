/*
 * Feeds observed updates into DiagnosticProblemFragment, one observer instance per stream. The
 * action code decides how the raw value is cast and which handler gets it.
 */
package com.jalvador.converged.ui.diagnostics;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class DiagnosticProblemObserver implements Observer {
    public final int action;
    public final DiagnosticProblemFragment fragment;

    public DiagnosticProblemObserver(DiagnosticProblemFragment diagnosticProblemFragment, int i) {
        this.action = i;
        this.fragment = diagnosticProblemFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Code 0 casts to Resource and any other code casts to DiagnosticProblemUiState. A value
        // of the wrong type throws ClassCastException at the cast, before the handler runs.
        switch (this.action) {
            case 0:
                DiagnosticProblemFragment.onDashboardAndBillChanged(this.fragment, (Resource) obj);
                return;
            default:
                DiagnosticProblemFragment.onUiStateChanged(this.fragment, (DiagnosticProblemUiState) obj);
                return;
        }
    }
}
