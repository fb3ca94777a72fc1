/*
 * Routes clicks on the plan change screen to one of four fragment instance methods, picked by the
 * kind number given at construction.
 */
package com.jalvador.converged.ui.plan.planchange;

import android.view.View;

public final class PlanChangeClickListener implements View.OnClickListener {
    public final int kind;
    public final PlanChangeFragment fragment;

    public PlanChangeClickListener(PlanChangeFragment planChangeFragment, int i) {
        this.kind = i;
        this.fragment = planChangeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // These handlers take no argument, so the clicked view is dropped; kind 0 is back, 1
        // change plan, 2 choose phone, and any other value chat.
        switch (this.kind) {
            case 0:
                this.fragment.onBackButtonClicked();
                return;
            case 1:
                this.fragment.onChangeMyPlanClicked();
                return;
            case 2:
                this.fragment.onChoosePhoneClicked();
                return;
            default:
                this.fragment.onChatToUsClicked();
                return;
        }
    }
}
