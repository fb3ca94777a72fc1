/*
 * Forwards clicks on the first-bill dialog to one of two static handlers, passing the fragment and
 * clicked view; kind 0 picks the first and any other value the second.
 */
package com.jalvador.converged.ui.bills.cable;

import android.view.View;

public final class FirstBillDialogClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final FirstBillDialogFragment fragment;

    public FirstBillDialogClickListener(FirstBillDialogFragment firstBillDialogFragment, int kind) {
        this.kind = kind;
        fragment = firstBillDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> FirstBillDialogFragment.onFirstButtonClicked(fragment, view);
            default -> FirstBillDialogFragment.onSecondButtonClicked(fragment, view);
        }
    }
}
