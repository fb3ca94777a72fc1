/*
 * Dispatches clicks on DiagnosticProblemFragment's views to eight static handlers on that
 * fragment. Each view gets its own listener holding the fragment and an action code chosen when it
 * is attached. The handlers cover back, chat, and a status and a forum entry for each of phone, TV
 * and broadband.
 */
package com.jalvador.converged.ui.diagnostics;

import android.view.View;

public final class DiagnosticProblemClickListener implements View.OnClickListener {
    public final int action;
    public final DiagnosticProblemFragment fragment;

    public DiagnosticProblemClickListener(DiagnosticProblemFragment diagnosticProblemFragment, int i) {
        this.action = i;
        this.fragment = diagnosticProblemFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 6 map one-to-one onto the cases below. The broadband forum handler is the
        // fallback, so code 7 or any unlisted value such as 12 reaches it.
        switch (this.action) {
            case 0:
                DiagnosticProblemFragment.onBackClick(this.fragment, view);
                return;
            case 1:
                DiagnosticProblemFragment.onChatClick(this.fragment, view);
                return;
            case 2:
                DiagnosticProblemFragment.onPhoneStatusClick(this.fragment, view);
                return;
            case 3:
                DiagnosticProblemFragment.onPhoneForumClick(this.fragment, view);
                return;
            case 4:
                DiagnosticProblemFragment.onTvStatusClick(this.fragment, view);
                return;
            case 5:
                DiagnosticProblemFragment.onTvForumClick(this.fragment, view);
                return;
            case 6:
                DiagnosticProblemFragment.onBroadbandStatusClick(this.fragment, view);
                return;
            default:
                DiagnosticProblemFragment.onBroadbandForumClick(this.fragment, view);
                return;
        }
    }
}
