/*
 * Feeds three observed streams into MobileProfileFragment: subscriber role results and mobile
 * balance as DataEvent values, and profile view state as ProfileViewState, with the action code
 * choosing both the handler and the cast.
 */
package com.jalvador.converged.ui.services;

import androidx.lifecycle.Observer;

import com.jalvador.converged.core.DataEvent;
import com.jalvador.converged.ui.services.profile.ProfileViewState;

public final class MobileProfileObserver implements Observer {
    public final int action;
    public final MobileProfileFragment fragment;

    public MobileProfileObserver(final MobileProfileFragment mobileProfileFragment, final int action) {
        this.action = action;
        this.fragment = mobileProfileFragment;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.action) {
            case 0:
                MobileProfileFragment.handleSubscriberRoleResult((MobileProfileFragment) this.fragment, (DataEvent) o);
                break;
            case 1:
                MobileProfileFragment.onMobileBalanceChanged((MobileProfileFragment) this.fragment, (DataEvent) o);
                break;
            // Action 2 and any unlisted code expect a ProfileViewState; a DataEvent arriving here
            // throws ClassCastException.
            default:
                MobileProfileFragment.onProfileStateChanged((MobileProfileFragment) this.fragment, (ProfileViewState) o);
                break;
        }
    }
}
