/*
 * Forwards clicks on the payment dialog to one of two static handlers on its fragment, picked by
 * the kind given at construction; every kind except 0 reaches the second.
 */
package com.jalvador.converged.ui.bills.cable;

import android.view.View;

public final class MakePaymentDialogClickListener implements View.OnClickListener {
    // Selects which fragment handler the click is forwarded to.
    public final int kind;
    public final MakePaymentDialogFragment fragment;

    public MakePaymentDialogClickListener(MakePaymentDialogFragment makePaymentDialogFragment, int kind) {
        this.kind = kind;
        fragment = makePaymentDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> MakePaymentDialogFragment.onFirstButtonClicked(fragment, view);
            default -> MakePaymentDialogFragment.onSecondButtonClicked(fragment, view);
        }
    }
}
