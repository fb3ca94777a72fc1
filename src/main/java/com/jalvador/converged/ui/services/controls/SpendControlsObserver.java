/*
 * Forwards androidx lifecycle updates to one of six static handlers on SpendControlsFragment,
 * chosen by an action code set at construction. This lets one class back several observed streams,
 * and each handler expects a different payload type.
 */
package com.jalvador.converged.ui.services.controls;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.model.Resource;

public final class SpendControlsObserver implements Observer {
    /**
     * The code must match the stream the observer is attached to. Codes 0 and 4 expect a
     * DataEvent; 1, 2 and every unmatched code expect a Resource; 3 expects a
     * SpendControlsUiState. A mismatched value fails its cast with ClassCastException.
     */
    public final int action;
    public final SpendControlsFragment fragment;

    public SpendControlsObserver(SpendControlsFragment spendControlsFragment, int action) {
        this.action = action;
        this.fragment = spendControlsFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.action) {
            case 0:
                SpendControlsFragment.handleChangeAction0(this.fragment, (DataEvent) obj);
                return;
            case 1:
                SpendControlsFragment.handleChangeAction1(this.fragment, (Resource) obj);
                return;
            case 2:
                SpendControlsFragment.handleChangeAction2(this.fragment, (Resource) obj);
                return;
            case 3:
                SpendControlsFragment.handleChangeAction3(this.fragment, (SpendControlsUiState) obj);
                return;
            case 4:
                SpendControlsFragment.handleChangeAction4(this.fragment, (DataEvent) obj);
                return;
            default:
                SpendControlsFragment.handleChangeAction5(this.fragment, (Resource) obj);
                return;
        }
    }
}
