/*
 * Forwards LiveData updates for the plan upgrade screen to one of two fragment instance methods,
 * picked by the kind number set at construction.
 */
package com.jalvador.converged.ui.plan.planupgrade;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;

public final class PlanUpgradeChangeObserver implements Observer {
    public final int kind;
    public final PlanUpgradeFragment fragment;

    public PlanUpgradeChangeObserver(PlanUpgradeFragment planUpgradeFragment, int i) {
        this.kind = i;
        this.fragment = planUpgradeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Kind 0 casts to PlanUpgradeUiState and any other kind to DataEvent, so the kind must
        // match the type the observed source emits.
        switch (this.kind) {
            case 0:
                this.fragment.onUiStateChanged((PlanUpgradeUiState) obj);
                return;
            default:
                this.fragment.onBalanceDataChanged((DataEvent) obj);
                return;
        }
    }
}
