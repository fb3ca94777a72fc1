/*
 * Forwards clicks to one of fourteen handlers on the bills fragment, chosen by the kind given at
 * construction, so a single listener class covers the screen's buttons.
 */
package com.jalvador.converged.ui.bills.cable;

import android.view.View;

public final class BillsClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final BillsFragment fragment;

    public BillsClickListener(BillsFragment billsFragment, int kind) {
        this.kind = kind;

        // The switch has only a default arm, so every kind stores the fragment; since the field is
        // final, adding a case arm that skips the assignment would stop the class compiling.
        switch (kind) {
            default -> fragment = billsFragment;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> BillsFragment.onFirstButtonClicked(fragment, view);
            case 1 -> BillsFragment.onSecondButtonClicked(fragment, view);
            case 2 -> BillsFragment.onThirdButtonClicked(fragment, view);
            case 3 -> BillsFragment.onFourthButtonClicked(fragment, view);
            case 4 -> BillsFragment.onFifthButtonClicked(fragment, view);
            case 5 -> BillsFragment.onSixthButtonClicked(fragment, view);
            case 6 -> BillsFragment.onSeventhButtonClicked(fragment, view);
            case 7 -> BillsFragment.onEighthButtonClicked(fragment, view);
            case 8 -> BillsFragment.onNinthButtonClicked(fragment, view);
            case 9 -> BillsFragment.onTenthButtonClicked(fragment, view);
            case 10 -> BillsFragment.onEleventhButtonClicked(fragment, view);
            case 11 -> BillsFragment.onTwelfthButtonClicked(fragment, view);
            case 12 -> BillsFragment.onThirteenthButtonClicked(fragment, view);
            // Kind 13 and any value outside 0 to 12 reach the fourteenth handler.
            default -> BillsFragment.onFourteenthButtonClicked(fragment, view);
        }
    }
}
