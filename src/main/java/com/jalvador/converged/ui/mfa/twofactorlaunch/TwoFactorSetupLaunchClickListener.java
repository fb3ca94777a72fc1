package com.jalvador.converged.ui.mfa.twofactorlaunch;

import android.view.View;

/**
 * Routes a click to one of five static TwoFactorSetupLaunchFragment handlers, chosen by the action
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
                TwoFactorSetupLaunchFragment.onFirstButtonClicked(this.fragment, view);
                return;
            case 1:
                TwoFactorSetupLaunchFragment.onSecondButtonClicked(this.fragment, view);
                return;
            case 2:
                TwoFactorSetupLaunchFragment.onThirdButtonClicked(this.fragment, view);
                return;
            case 3:
                TwoFactorSetupLaunchFragment.onFourthButtonClicked(this.fragment, view);
                return;
            default:
                TwoFactorSetupLaunchFragment.onFifthButtonClicked(this.fragment, view);
                return;
        }
    }
}
