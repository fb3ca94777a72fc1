package com.jalvador.converged.ui.mfa.twofactorlaunch;

import android.view.View;

/**
 * Routes a click to one of five TwoFactorSetupLaunchFragment handlers, chosen by the action
 * given at construction.
 */
public final class TwoFactorSetupLaunchClickListener implements View.OnClickListener {

    // Selects which fragment handler this listener dispatches to.
    public final int action;

    public final TwoFactorSetupLaunchFragment fragment;

    public TwoFactorSetupLaunchClickListener(TwoFactorSetupLaunchFragment twoFactorSetupLaunchFragment, int i) {
        this.action = i;
        this.fragment = twoFactorSetupLaunchFragment;
    }

    @Override
    public final void onClick(View view) {
        // Values 0 to 3 map to the first four handlers in order; 4 and any other value, negatives
        // included, reach the fifth.
        switch (this.action) {
            case 0:
                this.fragment.onLaunchClick(view);
                return;
            case 1:
                this.fragment.onBackClick(view);
                return;
            case 2:
                this.fragment.onRemindLaterClick(view);
                return;
            case 3:
                this.fragment.onNotInterestedClick(view);
                return;
            default:
                this.fragment.onBenefitsClick(view);
                return;
        }
    }
}
