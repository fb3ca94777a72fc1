/*
 * Routes view clicks to one of six static handlers on SpendControlsFragment, chosen by an action
 * code fixed when the listener is built. Because one class serves every button, each view needs
 * its own instance with its own code.
 */
package com.jalvador.converged.ui.services.controls;

import android.view.View;

public final class SpendControlsClickListener implements View.OnClickListener {
    public final int action;
    public final SpendControlsFragment fragment;

    public SpendControlsClickListener(SpendControlsFragment spendControlsFragment, int action) {
        this.action = action;
        this.fragment = spendControlsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 to 4 each have their own handler. Any other value, such as 5, 9 or -1, runs the
        // sixth.
        switch (this.action) {
            case 0:
                SpendControlsFragment.handleClickAction0(this.fragment, view);
                return;
            case 1:
                SpendControlsFragment.handleClickAction1(this.fragment, view);
                return;
            case 2:
                SpendControlsFragment.handleClickAction2(this.fragment, view);
                return;
            case 3:
                SpendControlsFragment.handleClickAction3(this.fragment, view);
                return;
            case 4:
                SpendControlsFragment.handleClickAction4(this.fragment, view);
                return;
            default:
                SpendControlsFragment.handleClickAction5(this.fragment, view);
                return;
        }
    }
}
