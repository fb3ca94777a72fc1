/*
 * Routes clicks on DiagnosticResultsFragment's views to its done-button or chat-card handler,
 * according to an action code fixed at construction.
 */
package com.jalvador.converged.ui.diagnostics.results;

import android.view.View;

public final class DiagnosticResultsClickListener implements View.OnClickListener {
    public final int action;
    public final DiagnosticResultsFragment fragment;

    public DiagnosticResultsClickListener(DiagnosticResultsFragment diagnosticResultsFragment, int i) {
        this.action = i;
        this.fragment = diagnosticResultsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 is the done button. All other codes, for example 1, fall to the chat-card
        // handler.
        switch (this.action) {
            case 0:
                DiagnosticResultsFragment.onDoneButtonClick(this.fragment, view);
                return;
            default:
                DiagnosticResultsFragment.onChatCardClick(this.fragment, view);
                return;
        }
    }
}
