/*
 * Dispatches clicks on the mobile profile screen to nine static handlers on MobileProfileFragment,
 * covering the locked option, security question, email, contact number, address, billing
 * preferences, account name, and the family manager switch and retry; each instance's action code
 * picks one handler.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class MobileProfileClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final MobileProfileFragment fragment;

    public MobileProfileClickListener(final MobileProfileFragment mobileProfileFragment, final int action) {
        this.action = action;
        // The switch has only a default branch, so every action value stores the fragment.
        switch (action) {
            default: {
                this.fragment = mobileProfileFragment;
                break;
            }
        }
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                MobileProfileFragment.onLockedOptionClicked(this.fragment, view);
                break;
            case 1:
                MobileProfileFragment.onSecurityQuestionClicked(this.fragment, view);
                break;
            case 2:
                MobileProfileFragment.onChangeEmailClicked(this.fragment, view);
                break;
            case 3:
                MobileProfileFragment.onContactNumberClicked(this.fragment, view);
                break;
            case 4:
                MobileProfileFragment.onContactAddressClicked(this.fragment, view);
                break;
            case 5:
                MobileProfileFragment.onBillingPreferencesClicked(this.fragment, view);
                break;
            case 6:
                MobileProfileFragment.onAccountNameClicked(this.fragment, view);
                break;
            case 7:
                MobileProfileFragment.onFamilyManagerSwitchClicked(this.fragment, view);
                break;
            // Codes 0 to 7 reach the handlers above in order; 8 and any other value fall to the
            // family manager retry handler, so an unexpected code still triggers retry rather than
            // doing nothing.
            default:
                MobileProfileFragment.onFamilyManagerRetryClicked(this.fragment, view);
                break;
        }
    }
}
