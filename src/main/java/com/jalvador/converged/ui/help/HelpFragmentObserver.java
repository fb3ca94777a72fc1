/*
 * Receives updates for HelpFragment from four observed streams, one observer instance per stream.
 * Each value is cast to its stream's type before the matching static handler is called.
 */
package com.jalvador.converged.ui.help;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.help.UrgentHelpAlert;

import java.util.List;

public final class HelpFragmentObserver implements Observer {
    public final int action;
    public final HelpFragment fragment;

    public HelpFragmentObserver(HelpFragment helpFragment, int i) {
        this.action = i;
        this.fragment = helpFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Code 0 expects an UrgentHelpAlert, 1 a String, 2 a HelpUiState, and anything else a raw
        // List. A mismatched value throws ClassCastException at the cast, while null passes
        // straight through to the handler.
        switch (this.action) {
            case 0:
                HelpFragment.onUrgentAlertChanged(this.fragment, (UrgentHelpAlert) obj);
                return;
            case 1:
                HelpFragment.onOpeningHoursChanged(this.fragment, (String) obj);
                return;
            case 2:
                HelpFragment.onStateChanged(this.fragment, (HelpUiState) obj);
                return;
            default:
                HelpFragment.onEvdeDexMessagesChanged(this.fragment, (List) obj);
                return;
        }
    }
}
