/*
 * Passes observed LiveData values, cast to Resource, to one of two static
 * TwoFactorEmailInformationFragment handlers along with the stored fragment. The caller's action
 * picks which handler runs.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

public final class TwoFactorEmailInformationObserver implements Observer {

    // Selects which fragment handler the observed resource is passed to.
    public final int action;

    public final TwoFactorEmailInformationFragment fragment;

    /**
     * An action of 0 routes to the first handler, and any other value routes to the second. In
     * both branches the value must be a Resource, or the cast throws.
     */
    public TwoFactorEmailInformationObserver(TwoFactorEmailInformationFragment twoFactorEmailInformationFragment, int i) {
        this.action = i;
        this.fragment = twoFactorEmailInformationFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.action) {
            case 0:
                TwoFactorEmailInformationFragment.onFirstResourceChanged(this.fragment, (Resource) obj);
                return;
            default:
                TwoFactorEmailInformationFragment.onSecondResourceChanged(this.fragment, (Resource) obj);
                return;
        }
    }
}
