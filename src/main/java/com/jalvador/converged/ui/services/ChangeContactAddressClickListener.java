/*
 * Dispatches clicks on the change-contact-address form to ChangeContactAddressFragment: a next
 * step, five per-field reset handlers and a back action, each picked by the action code given at
 * construction. Several instances can serve one fragment, each carrying its own code.
 */
package com.jalvador.converged.ui.services;

import android.view.View;

public final class ChangeContactAddressClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ChangeContactAddressFragment fragment;

    public ChangeContactAddressClickListener(final ChangeContactAddressFragment changeContactAddressFragment, final int action) {
        this.action = action;
        // The switch has only a default branch, so the fragment is stored for every action value.
        switch (action) {
            default: {
                this.fragment = changeContactAddressFragment;
                break;
            }
        }
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                ChangeContactAddressFragment.onNextClick(this.fragment, view);
                break;
            case 1:
                ChangeContactAddressFragment.onNumberResetClick(this.fragment, view);
                break;
            case 2:
                ChangeContactAddressFragment.onStreetResetClick(this.fragment, view);
                break;
            case 3:
                ChangeContactAddressFragment.onTownResetClick(this.fragment, view);
                break;
            case 4:
                ChangeContactAddressFragment.onCountyResetClick(this.fragment, view);
                break;
            case 5:
                ChangeContactAddressFragment.onPostcodeResetClick(this.fragment, view);
                break;
            // Codes 0 to 5 map to the handlers above in order; 6 or any other value goes back.
            default:
                ChangeContactAddressFragment.onBackClick(this.fragment, view);
                break;
        }
    }
}
