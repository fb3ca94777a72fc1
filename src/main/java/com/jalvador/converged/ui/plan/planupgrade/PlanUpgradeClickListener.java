/*
 * Routes clicks on the plan upgrade screen to one of two static back handlers on the fragment,
 * picked by a fixed kind number.
 */
package com.jalvador.converged.ui.plan.planupgrade;

import android.view.View;

public final class PlanUpgradeClickListener implements View.OnClickListener {
    public final int kind;
    public final PlanUpgradeFragment fragment;

    public PlanUpgradeClickListener(PlanUpgradeFragment planUpgradeFragment, int i) {
        this.kind = i;
        this.fragment = planUpgradeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 calls onBackButtonClicked; every other value calls onBackButtonTapped, a separate
        // method that also receives the view.
        switch (this.kind) {
            case 0:
                PlanUpgradeFragment.onBackButtonClicked(this.fragment, view);
                return;
            default:
                PlanUpgradeFragment.onBackButtonTapped(this.fragment, view);
                return;
        }
    }
}
