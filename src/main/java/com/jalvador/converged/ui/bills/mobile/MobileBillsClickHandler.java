/*
 * Routes clicks on the mobile bills screen to thirteen MobileBillsFragment handlers through one
 * listener class, with the constructor's integer picking the target. Both fields are final, so an
 * instance stays bound to one fragment and one action.
 */
package com.jalvador.converged.ui.bills.mobile;

import android.view.View;

public final class MobileBillsClickHandler implements View.OnClickListener {
    /**
     * Set once per button when the listener is created and compared on each click.
     */
    public final int switching_field;
    public final MobileBillsFragment fragment;

    public MobileBillsClickHandler(MobileBillsFragment mobileBillsFragment, int i) {
        this.switching_field = i;
        this.fragment = mobileBillsFragment;
    }

    @Override
    public final void onClick(View view) {
        // Cases 0 to 11 map one to one onto handlers, from FAQ through direct-debit text; 12 and
        // any value outside 0 to 11, including negatives, reach the recent-charges handler. A new
        // case therefore needs an unused number, with the default kept last.
        switch (this.switching_field) {
            case 0:
                MobileBillsFragment.onFaqClick(this.fragment, view);
                return;
            case 1:
                MobileBillsFragment.onSignInClick(this.fragment, view);
                return;
            case 2:
                MobileBillsFragment.onAccountPickerClick(this.fragment, view);
                return;
            case 3:
                MobileBillsFragment.onBillHistoryClick(this.fragment, view);
                return;
            case 4:
                MobileBillsFragment.onAccountsClick(this.fragment, view);
                return;
            case 5:
                MobileBillsFragment.onUpcomingChargesClick(this.fragment, view);
                return;
            case 6:
                MobileBillsFragment.onMakePaymentClick(this.fragment, view);
                return;
            case 7:
                MobileBillsFragment.onChatClick(this.fragment, view);
                return;
            case 8:
                MobileBillsFragment.onMoreClick(this.fragment, view);
                return;
            case 9:
                MobileBillsFragment.onViewBillClick(this.fragment, view);
                return;
            case 10:
                MobileBillsFragment.onDirectDebitDetailsClick(this.fragment, view);
                return;
            case 11:
                MobileBillsFragment.onDirectDebitDetailsTextClick(this.fragment, view);
                return;
            default:
                MobileBillsFragment.onRecentChargesClick(this.fragment, view);
                return;
        }
    }
}
