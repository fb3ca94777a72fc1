/*
 * Forwards clicks to one of two handlers on the upcoming-charges fragment, chosen by the kind
 * given at construction; any kind other than 0 reaches the second.
 */
package com.jalvador.converged.ui.bills.cable.charges;

import android.view.View;

public final class UpcomingChargesClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final UpcomingChargesFragment fragment;

    public UpcomingChargesClickListener(UpcomingChargesFragment upcomingChargesFragment, int kind) {
        this.kind = kind;
        fragment = upcomingChargesFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> UpcomingChargesFragment.onFirstButtonClicked(fragment, view);
            default -> UpcomingChargesFragment.onSecondButtonClicked(fragment, view);
        }
    }
}
